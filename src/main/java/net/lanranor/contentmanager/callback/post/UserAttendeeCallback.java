package net.lanranor.contentmanager.callback.post;

import net.lanranor.AppgradeApplication;
import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.FormResultCallback;
import net.lanranor.database.model.ralf.RawPerson;
import net.lanranor.model.User;

import retrofit.client.Response;

/**
 * The answer to a registration: the new user's id and its participant. Logs the user in for the
 * event and stores the participant.
 */
public class UserAttendeeCallback extends FormResultCallback<UserAttendeeCallback.Attendee> {

    /**
     * Filled by Gson from the answer's "id" and "person" keys.
     */
    public static class Attendee {
        String id;
        RawPerson person;
    }

    public UserAttendeeCallback(RequestParams params, User user) {
        super(params, "form_register_broadcast");
    }

    @Override
    public void success(Attendee attendee, Response response) {
        // attendee.person is read before logIn takes its id, so an answer without a person fails
        // here. The participant is stored first.
        storePerson(attendee.person);
        AppgradeApplication.getUserSession().logIn(mParams.eventSlug, attendee.id, attendee.person.getId());
        broadcast(true, null);
    }
}
