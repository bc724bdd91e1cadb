// Stand-in for Google Play services' com.google.android.gms.plus.model.people.Person (not rebuilt):
// the signed-in Google+ user; the stand-in profile has no birthday and no image.
package com.google.android.gms.plus.model.people;

public class Person {

    private final String id;

    public Person(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean hasBirthday() {
        return false;
    }

    public String getBirthday() {
        return null;
    }

    public boolean hasImage() {
        return false;
    }

    public Image getImage() {
        return null;
    }

    public interface Image {

        String getUrl();
    }
}
