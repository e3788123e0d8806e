/*
 * Declares only the listener contracts that callers implement to receive results. CompleteCallBack
 * is the one SDKFoundation calls, at most once per lifecycle method.
 */
package com.fennolor.sdk.core.open;

import java.util.HashMap;

public interface SDKInterface {

	public interface InitCallBack {
		public void initFailed(String msg);

		public void initSucceed(String msg);
	}

	public interface LoginCallBack {
		public void cancelled();

		public void failed(String msg);

		/**
		 * A successful login reports four strings, while failed gives only a message and cancelled
		 * gives none.
		 */
		public void succeed(String sdkUid, String sign, String userName,
				String extra);
	}

	public interface LogoutCallBack {
		public void failed(String msg);

		public void succeed();
	}

	/**
	 * Every payment outcome receives the same pair of cpOrderId and extra.
	 */
	public interface PayCallBack {
		public void cancelled(String cpOrderId, String extra);

		public void failed(String cpOrderId, String extra);

		public void ordered(String cpOrderId, String extra);

		public void succeed(String cpOrderId, String extra);
	}

	public interface CompleteCallBack {
		public void onComplete();
	}

	public interface ExtendCallBack {
		public void payOrdered(String cpOrderId, String extra);
	}
	
	public interface CustomActionCallBack {
		/**
		 * The action name and a map of untyped values are passed as they are.
		 */
		public void onAction(String action, HashMap<String, Object> params);
	}
}
