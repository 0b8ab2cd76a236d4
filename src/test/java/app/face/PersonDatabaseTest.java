/*
 * Drives the person, image and group commands of CoreCommandBridge against a stub FaceService
 * started for each test. Each command runs through call, which resets the shared fields, gives the
 * command a ResponseListener that records either the value or the failure text, and polls until
 * one of them arrives. The first test walks one person through creation, images, group membership,
 * search, rename and deletion. The others check paging and how failures, including a stopped
 * service, reach the listener as text.
 */
package app.face;

import static org.junit.Assert.*;

import app.items.PageableItemList;
import app.items.Person;
import app.items.PersonGroup;
import app.items.PersonImage;
import app.items.SearchPerson;
import app.listeners.ResponseListener;
import images.FrameRequest;
import images.ImagePayload;
import images.ImageRequest;
import records.SessionRecord;
import stub.FaceService;
import testing.Helpers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonDatabaseTest {
    private FaceService service;
    /**
     * start points this bridge's service factory at the stub's URL, so every command in the test
     * goes to that stub.
     */
    private final CoreCommandBridge bridge = new CoreCommandBridge();
    private Object result;
    /**
     * Holds the failure text of the latest call only; call clears it first, so asserting null
     * right after a call checks that call alone.
     */
    private String failure;
    private boolean done;

    @Before
    public void start() throws Exception {
        service = FaceService.start();
        bridge.setServiceFactory(ServiceProvider.create(service.url(), null, new WeakReference<>(null)));
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * The return type is inferred from the assignment; a failed call returns null, so tests that
     * expect a failure read the failure field instead.
     */
    private <T> T call(Consumer<ResponseListener> command) {
        done = false;
        result = null;
        failure = null;
        command.accept(new ResponseListener() {
            @Override
            public void onSuccess(Object value) {
                result = value;
                done = true;
            }

            @Override
            public void onFailure(String error) {
                failure = error;
                done = true;
            }
        });
        // Either listener method sets done, so the wait ends on success and failure alike.
        Helpers.until(() -> done);
        return (T) result;
    }

    @Test
    public void keepsPersonsImagesAndGroupsAndSearchesThem() throws Exception {
        JSONObject metadata = new JSONObject().put("role", "staff");
        Person ann = call(l -> bridge.createPerson("Ann", metadata, null, l));
        assertEquals("Ann", ann.getName());
        String face = Helpers.face(0);
        PersonImage image = call(l -> bridge.addPersonImage(ann.getId(), new ImagePayload(face), l));
        PageableItemList images = call(l -> bridge.getPersonImages(ann.getId(), l));
        assertEquals(image.getId(), ((PersonImage) images.items().get(0)).getId());
        byte[] bytes = call(l -> bridge.getPersonImage(ann.getId(), image.getId(), l));
        // The bytes read back equal the bytes of the uploaded string, so the stub returns the
        // image payload unchanged.
        assertEquals(face, new String(bytes));

        PersonGroup staff = call(l -> bridge.createGroup("Staff", null, l));
        // Adds Ann to the group; the call yields no value worth checking, so only the absence of a
        // failure is asserted.
        call(l -> bridge.editGroupPersons(staff.getId(), new ImageRequest(List.of(ann.getId()), List.of()), l));
        assertNull(failure);
        PageableItemList members = call(l -> bridge.getGroupPersons(staff.getId(), l));
        assertEquals("Ann", ((Person) members.items().get(0)).getName());
        PageableItemList groups = call(l -> bridge.getPersonGroups(ann.getId(), l));
        assertEquals("Staff", ((PersonGroup) groups.items().get(0)).getName());

        // Searching the staff group with the same face finds Ann with similarity 1.0, while a
        // different face gives an empty list rather than a failure.
        List<SearchPerson> found = call(l -> bridge.searchPersons(new FrameRequest(face, List.of(staff.getId())), l));
        assertEquals(ann.getId(), found.get(0).getId());
        assertEquals(1.0, found.get(0).getSimilarity(), 1e-6);
        List<SearchPerson> none = call(l -> bridge.searchPersons(new FrameRequest(Helpers.face(1), List.of(staff.getId())), l));
        assertTrue(none.isEmpty());

        // The rename sends a SessionRecord built with only the id and the new name.
        call(l -> bridge.updatePerson(new SessionRecord.Builder().setId(ann.getId()).setName("Anna").build(), l));
        assertEquals("Anna", ((Person) call(l -> bridge.getPerson(ann.getId(), l))).getName());
        call(l -> bridge.deletePersonImage(ann.getId(), image.getId(), l));
        assertTrue(((PageableItemList) call(l -> bridge.getPersonImages(ann.getId(), l))).items().isEmpty());
        call(l -> bridge.deletePerson(ann.getId(), l));
        assertNull(failure);
        // After deletion the lookup fails with the exact text "Person <id> not found", which shows
        // the message reaching the listener unchanged.
        call(l -> bridge.getPerson(ann.getId(), l));
        assertEquals("Person " + ann.getId() + " not found", failure);
    }

    @Test
    public void pagesThroughGroups() {
        for (String name : new String[]{"A", "B", "C"}) call(l -> bridge.createGroup(name, null, l));
        // With three groups and both arguments set to 2, there are two pages and the second one
        // starts with C.
        PageableItemList second = call(l -> bridge.getGroups(2, 2, l));
        assertEquals(2, second.getPage());
        assertEquals(2, second.getTotalPages());
        assertEquals("C", ((PersonGroup) second.items().get(0)).getName());
        // The overload without paging arguments returns all three groups.
        PageableItemList all = call(l -> bridge.getGroups(l));
        assertEquals(3, all.items().size());
    }

    @Test
    public void failuresReachTheListenerWithTheirText() {
        // Service errors reach onFailure as their message text, for groups and persons alike.
        call(l -> bridge.deleteGroup("42", l));
        assertEquals("Group 42 not found", failure);
        call(l -> bridge.addPersonImage("42", new ImagePayload(Helpers.face(0)), l));
        assertEquals("Person 42 not found", failure);
        // With the stub stopped, the next call fails at the connection, and that error text is
        // passed on as the failure too.
        service.stop();
        call(l -> bridge.getGroup("1", l));
        assertNotNull(failure);
        assertTrue(failure, failure.contains("Connection refused"));
    }
}
