/*
 * Declares the person-database operations as asynchronous calls. Each method returns nothing and
 * reports through the ResponseListener it is given, with onSuccess carrying the result or
 * onFailure carrying the error text. Group listings, person images and person groups each come in
 * two overloads: one with page and size, and one without.
 */
package api;

import app.listeners.ResponseListener;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import records.SessionRecord;
import records.TransactionRecord;

import org.json.JSONObject;

/**
 * The person database: persons, their images, groups and search.
 */
public interface CoreCommands {
    /**
     * The group's person changes arrive as an ImageRequest rather than as separate id lists.
     */
    void editGroupPersons(String groupId, ImageRequest request, ResponseListener listener);

    void getPersonImage(String personId, String imageId, ResponseListener listener);

    /**
     * Updates take whole records: a TransactionRecord for a group and a SessionRecord for a
     * person.
     */
    void updateGroup(TransactionRecord group, ResponseListener listener);

    void deleteGroup(String groupId, ResponseListener listener);

    void createGroup(String name, JSONObject metadata, ResponseListener listener);

    void getGroups(ResponseListener listener);

    /**
     * Search takes a FrameRequest, while adding an image to a person takes an ImagePayload.
     */
    void searchPersons(FrameRequest request, ResponseListener listener);

    void getPerson(String personId, ResponseListener listener);

    void getGroup(String groupId, ResponseListener listener);

    /**
     * The overload without page and size takes only the group id.
     */
    void getGroupPersons(String groupId, int page, int size, ResponseListener listener);

    void updatePerson(SessionRecord person, ResponseListener listener);

    void addPersonImage(String personId, ImagePayload image, ResponseListener listener);

    void deletePerson(String personId, ResponseListener listener);

    void getPersonGroups(String personId, ResponseListener listener);

    void getPersonImages(String personId, ResponseListener listener);

    void getGroupPersons(String groupId, ResponseListener listener);

    void deletePersonImage(String personId, String imageId, ResponseListener listener);

    void getGroups(int page, int size, ResponseListener listener);

    void getPersonImages(String personId, int page, int size, ResponseListener listener);

    /**
     * groupIds is an array, so one call can place the new person in several groups.
     */
    void createPerson(String name, JSONObject metadata, String[] groupIds, ResponseListener listener);

    void getPersonGroups(String personId, int page, int size, ResponseListener listener);
}
