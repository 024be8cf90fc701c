// Stand-in for the WeChat sign-in library, which no registry serves: the listener it reports to.
package co.lujun.tpsharelogin.listener;

public interface StateListener<T> {
    void onComplete(T data);

    void onError(String err);

    void onCancel();
}
