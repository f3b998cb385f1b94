// Small working replacement of the afinal HTTP client: the callback of FinalHttp.post.
// FinalHttp calls it on the main thread; onSuccess gets the response body as a String.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/**
	 * @param t the cause
	 * @param errorNo the HTTP status, or 0 when no response came
	 * @param strMsg the HTTP reason phrase or the cause's message
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
