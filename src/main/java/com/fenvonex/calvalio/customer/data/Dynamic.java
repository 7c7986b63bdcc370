/*
 * Feed post with its author and pictures, filled from a JsonNode at two depths. assignLight reads
 * the list fields and builds member and pics when their keys exist. assign runs assignLight, then
 * adds status and coordinates, re-applies the member fields and rebuilds pics. getImages flattens
 * pics into their picUrl values.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.node.ArrayNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Dynamic extends Content implements Parcelable {
    public String addTime;
    public String content;
    public int dynamicId;
    public int isPraised;
    public int praisetCount;
    public int reviewCount;
    public int type;
    public float longitude;
    public float latitude;
    public int status;
    public String place;
    public String placeName;
    public String shopId;
    public Contact member;
    public List<Logo> pics;

    /**
     * Maps each picture to picUrl, whereas Contact's image list uses imgUrl. If pics is null, the
     * exception is swallowed and an empty list is returned.
     */
    public List<String> getImages() {
        List<String> results = new ArrayList<String>();
        try {
            for (Logo logo : pics) {
                results.add(logo.picUrl);
            }
            return results;
        } catch (Exception ignored) {

        }
        return results;
    }

    @Override
    public void assign(JsonNode node) {
        this.assignLight(node);
        status = node.path("status").asInt();
        // Coordinates are narrowed from double to float, which keeps about seven significant
        // digits, so 123.456789 becomes roughly 123.45679.
        longitude = (float) node.path("longitude").asDouble();
        latitude = (float) node.path("latitude").asDouble();
        // member is only created when the node carries one
        if (member != null) {
            // Reads the same node that assignLight just used, so the member's fields end up with
            // the same values.
            member.assignLight(node.path("member"));
        }
        // Rebuilds pics even though assignLight just built it from the same key; the newer list
        // replaces the older one.
        if (node.has("pics")) {
            pics =new ArrayList<Logo>();
            JsonNode childNode = node.path("pics");
            Iterator<JsonNode> iterator = childNode.iterator();
            while (iterator.hasNext()) {
                JsonNode item = iterator.next();
                Logo logo = new Logo();
                logo.assignLight(item);
                pics.add(logo);
            }
        }
    }

    @Override
    public void assignLight(JsonNode node) {
        dynamicId = node.path("dynamicId").asInt();
        content = node.path("content").asText();
        place = node.path("place").asText();
        addTime = node.path("addTime").asText();
        praisetCount = node.path("praisetCount").asInt();
        isPraised = node.path("isPraised").asInt();
        reviewCount = node.path("reviewCount").asInt();
        type = node.path("type").asInt();
        placeName = node.path("placeName").asText();
        shopId = node.path("shopId").asText();
        // Without a member key, member keeps its previous value, which is null on a fresh object.
        if (node.has("member")) {
            member = new Contact();
            member.assignLight(node.path("member"));
        }
        if (node.has("pics")) {
            // Throws ClassCastException if pics exists but is not a JSON array.
            ArrayNode nodePics = (ArrayNode) node.path("pics");
            pics =new ArrayList<Logo>();
            Iterator<JsonNode> it = nodePics.iterator();
            while (it.hasNext()) {
                JsonNode nodeChild = it.next();
                Logo logo = new Logo();
                logo.assignLight(nodeChild);
                pics.add(logo);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
