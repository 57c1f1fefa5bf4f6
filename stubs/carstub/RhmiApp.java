// Stand-in for the car's head unit: what it holds of one RHMI application (own code).
package carstub;

import de.torvatec.idrive.BMWRemoting.RHMIDataTable;
import de.torvatec.idrive.BMWRemoting.RHMIMetaData;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One RHMI application as the head unit holds it: its description and databases, the values of
 * its models, its component properties, the events it triggered and its event handlers. From the
 * description it knows its record events (action events of a link action of type "record").
 */
public final class RhmiApp {

    final int mHandle;
    final CarSession mSession;
    final RHMIMetaData mMetaData;
    final Map<RHMIResourceType, List<byte[]>> mResources =
            new LinkedHashMap<RHMIResourceType, List<byte[]>>();
    final Map<Integer, Object> mData = new LinkedHashMap<Integer, Object>();
    final Map<Integer, Map<Integer, Object>> mProperties =
            new LinkedHashMap<Integer, Map<Integer, Object>>();
    final List<String> mTriggeredEvents = new ArrayList<String>();
    final Map<String, Integer> mActionHandlers = new LinkedHashMap<String, Integer>();
    final Map<String, int[]> mHmiHandlers = new LinkedHashMap<String, int[]>();
    /** Element id to its name in the description (models, components, states), for the dump. */
    final Map<Integer, String> mNames = new HashMap<Integer, String>();
    /** Record event id to the list model that carries its session id and maximum duration. */
    final Map<Integer, Integer> mRecordEvents = new HashMap<Integer, Integer>();
    boolean mInitialized;

    RhmiApp(int handle, CarSession session, RHMIMetaData metaData) {
        mHandle = handle;
        mSession = session;
        mMetaData = metaData;
    }

    /** @return the application name from its meta data */
    public String getName() {
        return mMetaData == null ? null : mMetaData.name;
    }

    /** @return whether rhmi_initialize came */
    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    /** @return the resources of a type, in upload order */
    public synchronized List<byte[]> getResources(RHMIResourceType type) {
        List<byte[]> list = mResources.get(type);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(list);
    }

    /** @return the value the app last set for the model (rhmi_setData), or null */
    public synchronized Object getData(int modelId) {
        return mData.get(modelId);
    }

    /** @return the values the app last set for a component property (rhmi_setProperty) */
    public synchronized Map<Integer, Object> getProperty(int componentId, int propertyId) {
        Map<Integer, Object> props = mProperties.get(componentId);
        Object v = props == null ? null : props.get(propertyId);
        return v instanceof Map ? castMap(v) : null;
    }

    /** @return the events the app triggered (rhmi_triggerEvent), as "eventId args" */
    public synchronized List<String> getTriggeredEvents() {
        return new ArrayList<String>(mTriggeredEvents);
    }

    /**
     * Reads the names and the record events from the newest description.
     *
     * @throws Exception if the description is not XML
     */
    synchronized void readDescription() throws Exception {
        List<byte[]> descriptions = mResources.get(RHMIResourceType.DESCRIPTION);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                new ByteArrayInputStream(descriptions.get(descriptions.size() - 1)));
        mNames.clear();
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (element.hasAttribute("id") && element.hasAttribute("name")) {
                try {
                    mNames.put(Integer.valueOf(element.getAttribute("id")),
                            element.getAttribute("name"));
                } catch (NumberFormatException e) {
                    // not a numeric id: nothing to name
                }
            }
        }
        Map<String, String> recordModels = new HashMap<String, String>();
        NodeList links = doc.getElementsByTagName("linkAction");
        for (int i = 0; i < links.getLength(); i++) {
            Element link = (Element) links.item(i);
            if ("record".equalsIgnoreCase(link.getAttribute("actionType"))) {
                recordModels.put(link.getAttribute("id"), link.getAttribute("linkModel"));
            }
        }
        mRecordEvents.clear();
        NodeList events = doc.getElementsByTagName("actionEvent");
        for (int i = 0; i < events.getLength(); i++) {
            Element event = (Element) events.item(i);
            String model = recordModels.get(event.getAttribute("linkAction"));
            if (model != null) {
                mRecordEvents.put(Integer.valueOf(event.getAttribute("id")),
                        Integer.valueOf(model));
            }
        }
    }

    /**
     * @return the rows of the record event's model (session id, maximum duration), or null if
     *         the event is no record event
     */
    synchronized Object[][] recordRows(int eventId) {
        Integer model = mRecordEvents.get(eventId);
        Object table = model == null ? null : mData.get(model);
        if (model != null && !(table instanceof RHMIDataTable)) {
            throw new IllegalStateException("record model " + model + " holds no rows");
        }
        return model == null ? null : ((RHMIDataTable) table).data;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Object> castMap(Object v) {
        return (Map<Integer, Object>) v;
    }

    /** @return the id, with its name in the description if it has one */
    private String named(int id) {
        String name = mNames.get(id);
        return name == null ? String.valueOf(id) : id + " " + name;
    }

    synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("  rhmi app ").append(getName()).append(" (handle ").append(mHandle)
                .append(mInitialized ? ", initialized" : "").append(")\n");
        for (Map.Entry<RHMIResourceType, List<byte[]>> e : mResources.entrySet()) {
            sb.append("    resource ").append(e.getKey()).append(':');
            for (byte[] b : e.getValue()) {
                sb.append(' ').append(b.length).append(" bytes");
            }
            sb.append('\n');
        }
        sb.append("    action handlers ").append(mActionHandlers.keySet())
                .append(", hmi handlers ").append(mHmiHandlers.keySet()).append('\n');
        for (Map.Entry<Integer, Object> e : mData.entrySet()) {
            sb.append("    model ").append(named(e.getKey())).append(" = ")
                    .append(CarStub.show(e.getValue())).append('\n');
        }
        for (Map.Entry<Integer, Map<Integer, Object>> e : mProperties.entrySet()) {
            sb.append("    component ").append(named(e.getKey())).append(" properties ")
                    .append(CarStub.show(e.getValue())).append('\n');
        }
        for (String event : mTriggeredEvents) {
            sb.append("    triggered event ").append(event).append('\n');
        }
        return sb.toString();
    }
}
