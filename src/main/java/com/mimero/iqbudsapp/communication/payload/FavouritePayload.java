/*
 * Encodes a favourites list as a count byte followed by one byte per favourite, with at most four
 * favourites.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.util.Arrays;

public class FavouritePayload extends BasePayload {

    private static final int PAYLOAD_MINIMAL_LENGTH = 1;

    private static final int MIN_FAVOURITES_COUNT = 0;
    private static final int MAX_FAVOURITES_COUNT = 4;

    private int favouritesCount;
    private int[] favourites;

    public FavouritePayload(byte[] payload) {
        super(payload);

        if (payload.length >= PAYLOAD_MINIMAL_LENGTH) {
            // The count is taken from byte 0 as sent, regardless of how many bytes follow.
            this.favouritesCount = payload[0];
            // Sized to all the following bytes but filled only when one to four follow. A 6-byte
            // payload gives five zeros, and a 1-byte payload gives an empty array.
            this.favourites = new int[payload.length - 1];

            if (payload.length > PAYLOAD_MINIMAL_LENGTH && (payload.length - PAYLOAD_MINIMAL_LENGTH <= MAX_FAVOURITES_COUNT)) {
                for (int i = 0; i < favourites.length; i++) {
                    this.favourites[i] = payload[i + 1];
                }
            }
        }

    }


    @Override
    public byte[] generatePayload() {

        if (favourites != null) {
            payload = new byte[favourites.length + 1];
            // The count byte is the array length, not favouritesCount, so a received count that
            // disagrees with the list is replaced when re-encoded.
            payload[0] = (byte) favourites.length;
            for (int i = 0; i < favourites.length; i++) {
                payload[i + 1] = (byte) favourites[i];
            }
        } else {
            // With no list, the payload is a single zero count byte.
            payload = new byte[1];
            payload[0] = (byte) 0;
        }
        return payload;
    }


    public int[] getFavourites() {
        return favourites;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public void setFavourites(int[] favourites) {
        // Arrays longer than four are ignored without an error, and the previous list and count
        // stay in place.
        if (favourites.length >= MIN_FAVOURITES_COUNT && favourites.length <= MAX_FAVOURITES_COUNT) {
            this.favourites = favourites;
            this.favouritesCount = favourites.length;
        }
    }


    @Override
    public String toString() {
        return "FavouritePayload{" +
                "favouritesCount=" + favouritesCount +
                ", favourites=" + Arrays.toString(favourites) +
                '}';
    }
}
