/*
 * Fetches person database replies through FaceProcessor.performSession and hands them to a
 * ResponseListener. Each reply text is parsed into the type picked by responseType. responseType
 * 0, 3 and 5 give a single Person, PersonImage or PersonGroup. 1, 2 and 4 give a paged list of
 * those, 6 gives a SearchPerson list and 7 gives the text as bytes; any other value yields null.
 * Parse exceptions and failed replies reach onFailure as text.
 */
package app.face;

import app.items.PageableItemList;
import app.items.Person;
import app.items.PersonGroup;
import app.items.PersonImage;
import app.items.SearchPerson;
import app.listeners.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonDatabaseParser {
    final FaceProcessor requester;
    /**
     * Set at construction and never changed; it picks the parseResponse branch for every reply.
     */
    final int responseType;

    public PersonDatabaseParser(int responseType, FaceProcessor requester) {
        this.responseType = responseType;
        this.requester = requester;
    }

    public final void fetch(RequestParams requestParams, final ResponseListener listener) {
        this.requester.performSession(
                requestParams,
                result -> deliver(listener, result));
    }

    private void deliver(ResponseListener listener, ErrorInfo info) {
        // Parsing runs inside the try, so a malformed body reports its exception message through
        // onFailure instead of throwing.
        if (info.success) {
            try {
                listener.onSuccess(this.parseResponse(info.response));
            } catch (Exception e) {
                com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
                listener.onFailure(e.getMessage());
            }
        } else {
            // With no error text, a fixed message is used instead of the error's display message.
            String error = info.message == null
                    ? "Response json in null"
                    : info.getDisplayMessage();
            if (listener == null) {
                return;
            }
            listener.onFailure(error);
        }

    }

    protected final Object parseResponse(String json) throws JSONException {
        // A null body counts as success and reaches onSuccess as null.
        if (json == null) {
            return null;
        }

        PageableItemList paged;
        JSONArray items;
        int i;
        JSONObject root;
        ArrayList list;
        // Cases 1, 2 and 4 break to the shared paging code at the end; every other case returns
        // directly.
        switch (this.responseType) {
            case 0:
                return Person.fromJson(new JSONObject(json));

            case 1:
                paged = new PageableItemList();
                list = new ArrayList();
                root = new JSONObject(json);
                items = root.optJSONArray("items");
                // A reply without items still yields a page, with an empty list and page numbers
                // read from the root.
                if (items == null) {
                    break;
                }

                for (i = 0; i < items.length(); ++i) {
                    Person item = Person.fromJson(items.optJSONObject(i));
                    // Entries for which fromJson returns null are dropped, so the list can be
                    // shorter than items.
                    if (item != null) {
                        list.add(item);
                    }
                }
                break;

            case 2:
                paged = new PageableItemList();
                list = new ArrayList();
                root = new JSONObject(json);
                items = root.optJSONArray("items");
                if (items == null) {
                    break;
                }

                for (i = 0; i < items.length(); ++i) {
                    PersonImage item = PersonImage.fromJson(items.optJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                break;

            case 3:
                return PersonImage.fromJson(new JSONObject(json));

            case 4:
                paged = new PageableItemList();
                list = new ArrayList();
                root = new JSONObject(json);
                items = root.optJSONArray("items");
                if (items == null) {
                    break;
                }

                for (i = 0; i < items.length(); ++i) {
                    PersonGroup item = PersonGroup.fromJson(items.optJSONObject(i));
                    if (item != null) {
                        list.add(item);
                    }
                }
                break;

            case 5:
                return PersonGroup.fromJson(new JSONObject(json));

            case 6:
                ArrayList<SearchPerson> persons = new ArrayList();
                root = new JSONObject(json);
                // Search results sit under persons rather than items and carry no page numbers; a
                // missing array gives an empty list.
                items = root.optJSONArray("persons");
                if (items != null) {
                    for (i = 0; i < items.length(); ++i) {
                        SearchPerson person = SearchPerson.fromJson(items.optJSONObject(i));
                        if (person != null) {
                            persons.add(person);
                        }
                    }
                }

                return persons;

            case 7:
                // The raw text goes to ByteUtils.toUtf8Bytes with no JSON parsing.
                return ByteUtils.toUtf8Bytes(json);

            default:
                return null;
        }

        paged.setItems(list);
        // optInt gives 0 for a missing key; e.g. {"items":[],"page":2} yields page 2 and
        // totalPages 0.
        paged.setTotalPages(root.optInt("totalPages"));
        paged.setPage(root.optInt("page"));
        return paged;
    }
}
