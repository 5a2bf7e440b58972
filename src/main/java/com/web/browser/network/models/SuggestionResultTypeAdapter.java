/*
 * Turns a suggestion response shaped like [query, [suggestion, ...]] into a SuggestionResult
 * through Gson's deserializer hook. Input of an unexpected shape leaves the result's fields null
 * instead of failing.
 */
package com.web.browser.network.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.web.browser.ui.models.SuggestionItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class which helps to convert suggestion result from server response to Object
 */
public class SuggestionResultTypeAdapter implements JsonDeserializer<SuggestionResult> {

    @Override
    public SuggestionResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SuggestionResult suggestionResult = new SuggestionResult();
        // remote response looks like '["some query here",["suggestion 1","suggestion 2","suggestion 3","suggestion 4"]]'
        if (json.isJsonArray() && json.getAsJsonArray().size() > 0) {
            JsonArray jsonArray = json.getAsJsonArray();
            // If the first element is not a primitive, both query and suggestions stay null.
            if (jsonArray.get(0) != null && jsonArray.get(0).isJsonPrimitive()) {
                suggestionResult.query = jsonArray.get(0).getAsString();
                // A response holding only the query, such as ["abc"], leaves suggestions null
                // rather than an empty list.
                if (jsonArray.size() > 1 && jsonArray.get(1) != null && jsonArray.get(1).isJsonArray()) {
                    // get suggestion from array
                    JsonArray suggestions = jsonArray.get(1).getAsJsonArray();
                    // create list of suggestion and fill with suggestions from json
                    List<SuggestionItem> suggestionItems = new ArrayList<>(suggestions.size());
                    for (int i = 0; i < suggestions.size(); i++) {
                        // Entries that are not primitives are skipped, so ["q",["a",{},"b"]]
                        // yields two items, "a" and "b".
                        if (suggestions.get(i) != null && suggestions.get(i).isJsonPrimitive()) {
                            suggestionItems.add(new SuggestionItem(suggestions.get(i).getAsString()));
                        }
                    }
                    suggestionResult.suggestions = suggestionItems;
                }
            }
        }

        // An object is returned even when the input is not an array, so callers must check its
        // fields for null.
        return suggestionResult;
    }
}
