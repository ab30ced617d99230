package com.ixvevel.np.data.model.ads;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;

/** The master feed's ad settings ("adsConfig"): the unit id of the header ad slot. */
public class AdsConfig implements JsonParsable {
    private String headerAdUnit;

    public String getHeaderAdUnit() {
        return headerAdUnit;
    }

    @Override
    @NonNull
    public AdsConfig parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() != JsonToken.NULL && key.equals("headerAdUnit")) headerAdUnit = reader.nextString();
            else reader.skipValue();
        }
        reader.endObject();
        return this;
    }
}
