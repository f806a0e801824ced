package net.lanranor.contentmanager.callback.put;

import net.lanranor.contentmanager.RequestParams;
import net.lanranor.contentmanager.callback.FormResultCallback;
import net.lanranor.contentmanager.callback.put.jsonbody.PersonBody;
import net.lanranor.database.model.ralf.RawPerson;

import retrofit.client.Response;

/**
 * The answer to an edit of the user's participant: stores the participant as the server has it.
 */
public class EditParticipantFormRegisterCallback extends FormResultCallback<RawPerson> {

    public EditParticipantFormRegisterCallback(RequestParams params, PersonBody person) {
        // Results go out under "form_login_broadcast", not the register action.
        super(params, "form_login_broadcast");
    }

    @Override
    public void success(RawPerson person, Response response) {
        // Stores the server's copy, not the body that was sent.
        storePerson(person);
        broadcast(true, null);
    }
}
