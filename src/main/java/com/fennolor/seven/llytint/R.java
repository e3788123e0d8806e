package com.fennolor.seven.llytint;

public final class R {
}
