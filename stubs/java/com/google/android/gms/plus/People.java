// Stand-in for Google+ People (play-services-plus is not served): the current person is the local account's, and
// it sees nobody else.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public final class People {

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person("Local User", null, null) : null;
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        // The page token is ignored and the buffer is always empty, whereas the real call pages
        // through the visible people.
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            @Override
            public PersonBuffer getPersonBuffer() {
                return new PersonBuffer(Collections.<Person>emptyList());
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        });
    }
}
