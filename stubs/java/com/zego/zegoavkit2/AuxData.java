/*
 * Stand-in for the Zego live streaming SDK's AuxData: only the type of onAuxCallback's result.
 */
package com.zego.zegoavkit2;

public class AuxData {
}
