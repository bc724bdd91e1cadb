/*
 * Holds the observable list of friends. Each friend keeps its Facebook id, first and last name, a
 * device count and an observable checked flag.
 */
package com.dradatro.android.common.viewmodel;

import gueei.binding.Observable;
import gueei.binding.collections.ArrayListObservable;

/**
 * Facebook friends offered for an app invite (FacebookInviteActivity).
 */
public class FacebookFriendsViewModel {

    public static class FriendViewModel implements Comparable<FriendViewModel> {
        public final String id;
        public final String firstName;
        public final String lastName;
        public final int deviceCount;
        /**
         * Starts false, so no friend is selected until the flag is set.
         */
        public Observable<Boolean> checked = new Observable<Boolean>(Boolean.class, false);

        public FriendViewModel(String id, String firstName, String lastName, int deviceCount) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.deviceCount = deviceCount;
        }

        @Override
        public int compareTo(FriendViewModel another) {
            // Orders by "first last" ignoring case, so "anna Berg" sorts before "Anna Lind".
            // Friends with the same full name compare as equal whatever their ids.
            return (firstName + " " + lastName).compareToIgnoreCase(another.firstName + " " + another.lastName);
        }

        /** The Facebook id: the invite's "to" list is joined from these. */
        @Override
        public String toString() {
            return id;
        }
    }

    public ArrayListObservable<FriendViewModel> contacts = new ArrayListObservable<FriendViewModel>(FriendViewModel.class);
}
