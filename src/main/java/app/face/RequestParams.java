/*
 * Inputs for one person or group request: operation code, id, body, paging.
 */
package app.face;

public final class RequestParams {
    public String body;
    public Integer page = null;
    public Integer pageSize = null;
    public String id;
    public int operation;
}
