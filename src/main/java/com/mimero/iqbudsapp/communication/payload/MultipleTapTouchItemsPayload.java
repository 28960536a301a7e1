/*
 * Splits an array into tap-touch items of two bytes each, or packs a list of items into such an
 * array; each constructor fills both the array and the item list.
 */
package com.mimero.iqbudsapp.communication.payload;

import java.util.ArrayList;
import java.util.List;

public class MultipleTapTouchItemsPayload extends BasePayload {

    private List<TapTouchItemPayload> payloads = new ArrayList<>();

    public MultipleTapTouchItemsPayload(byte[] _payload) {
        // An odd length leaves the array null and the list empty. Six bytes yield three items,
        // read from offsets 0, 2 and 4.
        if ((_payload.length % 2) == 0) { // each TapTouchItemPayload is on 2 bytes of information
            payload = _payload;
            int payload_length = _payload.length / 2;
            for (int i = 0; i < payload_length; i++) {
                byte[] tapTouchItemPayload = new byte[2];
                System.arraycopy(_payload, i * 2, tapTouchItemPayload, 0, 2);
                payloads.add(new TapTouchItemPayload(tapTouchItemPayload));
            }
        }
    }

    public MultipleTapTouchItemsPayload(List<TapTouchItemPayload> _tapTouchItemPayloads) {
        // An empty list leaves the array null and the default empty list in place. Otherwise the
        // first two bytes of each item's generated array are copied to offset i * 2.
        if (!_tapTouchItemPayloads.isEmpty()) {
            payload = new byte[_tapTouchItemPayloads.size() * 2];
            payloads = _tapTouchItemPayloads;
            for (int i = 0; i < _tapTouchItemPayloads.size(); i++) {
                System.arraycopy(_tapTouchItemPayloads.get(i).generatePayload(), 0, payload, i * 2, 2);
            }
        }
    }

    @Override
    public byte[] generatePayload() {
        // Returns the array built at construction, so later changes to the items are not reflected
        // here.
        return payload;
    }

    public List<TapTouchItemPayload> getPayloads() {
        return payloads;
    }

    @Override
    public String toString() {
        return "MultipleTapTouchItemsPayload{" +
                "bytes array with length: " +  (payload != null ? String.valueOf(payload.length) : "payload is null") +
                " created from " + payloads.size() +
                " payloads: " + payloads.toString() +
                "}";
    }
}
