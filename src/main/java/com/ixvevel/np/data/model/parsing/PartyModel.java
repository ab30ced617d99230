package com.ixvevel.np.data.model.parsing;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;

import com.ixvevel.np.data.model.JsonParsable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One party or alliance of an election result: its name, seats and chart colour. A hidden entry
 * stays out of the legend and table; a placeholder entry counts toward the seats but gets no chart
 * section of its own (the grey remainder is one too).
 */
public class PartyModel implements JsonParsable {
    private String name;
    private int seats;
    private int color;
    private boolean hidden;
    private boolean placeholder;

    @Override
    @NonNull
    public PartyModel parse(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (key) {
                case "name": name = reader.nextString(); break;
                case "seats": seats = reader.nextInt(); break;
                case "color": color = Color.parseColor(reader.nextString()); break;
                case "hidden": hidden = reader.nextBoolean(); break;
                case "placeholder": placeholder = reader.nextBoolean(); break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        return this;
    }

    /** Reads a JSON array of entries. */
    static ArrayList<PartyModel> parseList(JsonReader reader) throws IOException {
        ArrayList<PartyModel> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(new PartyModel().parse(reader));
        }
        reader.endArray();
        return list;
    }

    public String getName() { return name; }
    public int getSeats() { return seats; }
    public void setSeats(int seats) { this.seats = seats; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public boolean isHidden() { return hidden; }
    public boolean isPlaceholder() { return placeholder; }
    public void setPlaceholder(boolean placeholder) { this.placeholder = placeholder; }
}
