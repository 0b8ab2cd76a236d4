/*
 * Turns each person, group and image call into a RequestParams with an operation number, an
 * optional id key, an optional JSON body and, for paged calls, page and pageSize. Reads and
 * additions go to a new PersonDatabaseParser built with a runner index and the shared processor,
 * and the listener is passed on. Updates and deletions call performSession on the processor
 * instead, and a static handler reports only success or failure. Operation numbers and runner
 * indexes are independent of each other, and several commands share a runner.
 */
package app.face;

import api.CoreCommands;
import com.ralnevio.facesdk.FaceSdk;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import app.listeners.ResponseListener;
import records.SessionRecord;
import records.TransactionRecord;
import org.json.JSONObject;

/**
 * Maps each CoreCommands call to a RequestParams with an operation number. It then either
 * processes it directly with a result adapter or hands it to a PersonDatabaseParser with its own
 * index.
 * setServiceFactory must be called before any command, or the calls throw.
 */
public final class CoreCommandBridge implements CoreCommands {
    /**
     * The single processor shared by every command; a later setServiceFactory call affects every
     * command issued after it.
     */
    private FaceProcessor processor;

    /**
     * A ServiceFactory serves as the processor, so the same object backs both performSession and
     * every PersonDatabaseParser.
     */
    public final void setServiceFactory(ServiceFactory factory) {
        processor = factory;
    }

    @Override
    public final void editGroupPersons(final String groupId, final ImageRequest request, final ResponseListener listener) {
        // Operation 16, keyed by groupId, with the request JSON as body.
        final RequestParams p = new RequestParams();
        p.id = groupId;
        p.operation = 16;
        p.body = request.toJson();
        // Only success or failure reaches the listener; nothing from the response body is passed
        // on.
        processor.performSession(p, s -> handleInverseVoidResult(listener, s));
    }

    @Override
    public final void getPersonImage(final String personId, final String imageId, final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 7;
        // Image keys join the person id and the image id with an underscore; deletePersonImage
        // builds them the same way.
        p.id = personId + "_" + imageId;
        new PersonDatabaseParser(7, processor).fetch(p, listener);
    }

    @Override
    public final void updateGroup(TransactionRecord group, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // The group record supplies both the key and the whole body, so its id must already be
        // set.
        p.id = group.getId();
        p.operation = 13;
        p.body = group.toJson();
        processor.performSession(p, s -> handleInverseStringResult(listener, s));
    }

    @Override
    public final void deleteGroup(String groupId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.id = groupId;
        // Deletion needs only the id, so no body is set.
        p.operation = 14;
        processor.performSession(p, s -> handleInverseBoolResult(listener, s));
    }

    @Override
    public final void createGroup(final String name,
                                  final JSONObject metadata,
                                  final ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 12;
        // The body is built from name and metadata only, so it carries no id, and the id field
        // stays unset; runner 5 is also used by getGroup.
        p.body = new TransactionRecord.Builder().setName(name).setData(metadata).build().toJson();
        new PersonDatabaseParser(5, processor).fetch(p, listener);
    }

    @Override
    public final void getGroups(ResponseListener listener) {
        RequestParams p = new RequestParams();
        // With no id, page or pageSize set, this is the unpaged group list; runner 4 is also used
        // by getPersonGroups.
        p.operation = 10;
        new PersonDatabaseParser(4, processor).fetch(p, listener);
    }

    @Override
    public final void searchPersons(final FrameRequest request, final ResponseListener listener) {
        // A null request returns without calling the listener, so the caller gets neither a
        // success nor a failure callback.
        if (request == null) {
            return;
        }

        final RequestParams p = new RequestParams();
        p.operation = 17;
        p.body = request.toJson();
        new PersonDatabaseParser(6, processor).fetch(p, listener);
    }

    @Override
    public final void getPerson(String personId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Runner 0 is also used by createPerson.
        p.operation = 1;
        p.id = personId;
        new PersonDatabaseParser(0, processor).fetch(p, listener);
    }

    @Override
    public final void getGroup(String groupId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 15;
        p.id = groupId;
        new PersonDatabaseParser(5, processor).fetch(p, listener);
    }

    @Override
    public final void getGroupPersons(String groupId, int page, int size, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Operation 11 and runner 1 are shared with the unpaged getGroupPersons, here with page and
        // pageSize set.
        p.operation = 11;
        p.id = groupId;
        p.page = page;
        p.pageSize = size;
        new PersonDatabaseParser(1, processor).fetch(p, listener);
    }

    @Override
    public final void updatePerson(final SessionRecord person,
                                   final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        // The person record supplies both the key and the body, so its id must already be set.
        p.id = person.getId();
        p.operation = 3;
        p.body = person.toJson();
        processor.performSession(p, s -> handleStringResult(listener, s));
    }

    @Override
    public final void addPersonImage(String personId, ImagePayload image, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 6;
        p.id = personId;

        // With a null image no body is set, but the request is still sent.
        if (image != null) {
            JSONObject json = new JSONObject();
            // A failing put is only logged, and the body then becomes the JSON text of an object
            // without the image key.
            try {
                json.put("image", image.getImage());
            } catch (Exception e) {
                FaceSdk.getInstance().logger.error(e);
            }
            p.body = json.toString();
        }
        new PersonDatabaseParser(3, processor).fetch(p, listener);
    }

    @Override
    public final void deletePerson(String personId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.id = personId;
        // Deletion needs only the id, so no body is set.
        p.operation = 4;
        processor.performSession(p, s -> handleVoidResult(listener, s));
    }

    @Override
    public final void getPersonGroups(String personId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.id = personId;
        // Runner 4 is the same runner used for the group lists.
        new PersonDatabaseParser(4, processor).fetch(p, listener);
    }

    @Override
    public final void getPersonImages(String personId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Operation 5 with runner 2; the paged overload adds page and pageSize.
        p.operation = 5;
        p.id = personId;
        new PersonDatabaseParser(2, processor).fetch(p, listener);
    }

    @Override
    public final void getGroupPersons(String groupId, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Uses the same operation and runner as the paged getGroupPersons, but without page values.
        p.operation = 11;
        p.id = groupId;
        new PersonDatabaseParser(1, processor).fetch(p, listener);
    }

    @Override
    public final void deletePersonImage(final String personId,
                                        final String imageId,
                                        final ResponseListener listener) {
        final RequestParams p = new RequestParams();
        p.operation = 8;
        // Same underscore-joined key scheme as getPersonImage, for example "12_34".
        p.id = personId + "_" + imageId;
        processor.performSession(p, s -> handleBoolResult(listener, s));
    }

    @Override
    public final void getGroups(int page, int size, ResponseListener listener) {
        RequestParams p = new RequestParams();
        // Operation 10 and runner 4 are shared with the unpaged getGroups, here with page and
        // pageSize set.
        p.operation = 10;
        p.page = page;
        p.pageSize = size;
        new PersonDatabaseParser(4, processor).fetch(p, listener);
    }

    @Override
    public final void getPersonImages(String personId, int page, int size, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 5;
        p.id = personId;
        p.pageSize = size;
        p.page = page;
        new PersonDatabaseParser(2, processor).fetch(p, listener);
    }

    @Override
    public final void createPerson(String name, JSONObject metadata,
                                   String[] groupIds, ResponseListener listener) {

        RequestParams p = new RequestParams();
        p.operation = 2;
        // The body is a SessionRecord built from name and metadata only, so it has no id.
        p.body = new SessionRecord.Builder().setName(name).setData(metadata).build().toJson();
        new PersonDatabaseParser(0, processor).fetch(p, listener);
    }

    @Override
    public final void getPersonGroups(String personId, int page, int size, ResponseListener listener) {
        RequestParams p = new RequestParams();
        p.operation = 9;
        p.id = personId;
        p.page = page;
        p.pageSize = size;
        new PersonDatabaseParser(4, processor).fetch(p, listener);
    }

    /**
     * All six handlers report the same way: onSuccess(null) when the ErrorInfo success flag is
     * set, and otherwise onFailure with its display message. The inverse variants only test the
     * flag in the opposite order.
     */
    private static void handleVoidResult(ResponseListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleBoolResult(ResponseListener listener, ErrorInfo s) {
        if (!s.success) {
            listener.onFailure(s.getDisplayMessage());
        } else {
            listener.onSuccess(null);
        }
    }

    private static void handleStringResult(ResponseListener l, ErrorInfo r) {
        if (!r.success) {
            l.onFailure(r.getDisplayMessage());
        } else {
            l.onSuccess(null);
        }
    }

    private static void handleInverseBoolResult(ResponseListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
    private static void handleInverseVoidResult(ResponseListener l, ErrorInfo r) {
        if (r.success) {
            l.onSuccess(null);
        } else {
            l.onFailure(r.getDisplayMessage());
        }
    }
    private static void handleInverseStringResult(ResponseListener listener, ErrorInfo s) {
        if (s.success) {
            listener.onSuccess(null);
        } else {
            listener.onFailure(s.getDisplayMessage());
        }
    }
}
