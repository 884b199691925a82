// Stand-in for Google+ PersonBuffer (play-services-plus is not served): a list of people that is closed after use.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {
    private List<Person> mPeople;

    public PersonBuffer(List<Person> people) {
        mPeople = new ArrayList<>(people);
    }

    public int getCount() {
        return mPeople.size();
    }

    public Person get(int position) {
        return mPeople.get(position);
    }

    public void close() {
        mPeople = new ArrayList<>();
    }
}
