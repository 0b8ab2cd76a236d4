package app.listeners;

/**
 * Receives a person database result, or the error text.
 */
public interface ResponseListener {
    /**
     * The result comes as Object; the receiver must know its type to cast it.
     */
    void onSuccess(Object result);

    void onFailure(String error);
}
