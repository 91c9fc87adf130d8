/*
 * A single callback that receives the backend's response as raw text after a subscribe-message
 * post.
 */
package s5;

/**
 * Told the backend's answer (JSON text) to a WeChat subscribe-message post.
 */
public interface SubMsgResultListener {
    void sendWxSubMsgResult(String result);
}
