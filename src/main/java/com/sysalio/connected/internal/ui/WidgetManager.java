package com.sysalio.connected.internal.ui;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.internal.ui.action.Action;
import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.ui.action.CombinedAction;
import com.sysalio.connected.internal.ui.action.LinkAction;
import com.sysalio.connected.internal.ui.event.ActionEvent;
import com.sysalio.connected.internal.ui.event.Event;
import com.sysalio.connected.internal.ui.event.FocusEvent;
import com.sysalio.connected.internal.ui.event.MultimediaInfoEvent;
import com.sysalio.connected.internal.ui.event.NotificationIconEvent;
import com.sysalio.connected.internal.ui.event.PopupEvent;
import com.sysalio.connected.internal.ui.event.StatusbarEvent;
import com.sysalio.connected.internal.ui.model.BoolModel;
import com.sysalio.connected.internal.ui.model.DataModel;
import com.sysalio.connected.internal.ui.model.FormatDataModel;
import com.sysalio.connected.internal.ui.model.GaugeModel;
import com.sysalio.connected.internal.ui.model.ImageIdModel;
import com.sysalio.connected.internal.ui.model.ImageModel;
import com.sysalio.connected.internal.ui.model.IntModel;
import com.sysalio.connected.internal.ui.model.ListModel;
import com.sysalio.connected.internal.ui.model.Model;
import com.sysalio.connected.internal.ui.model.SidDataModel;
import com.sysalio.connected.internal.ui.model.TextIdModel;
import com.sysalio.connected.internal.ui.resource.ICarAssetManager;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;
import com.sysalio.connected.internal.ui.widget.CarLocationInputView;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarCheckbox;
import com.sysalio.connected.ui.widget.CarEntryButton;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarInput;
import com.sysalio.connected.ui.widget.CarInputMatrix;
import com.sysalio.connected.ui.widget.CarInstrumentCluster;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarSeparator;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.sysalio.connected.ui.widget.CarWidget;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the application's UI description ({@code rhmi/ui_description.xml}) and holds the widgets,
 * models, actions and events it declares.
 * <p>
 * The description is an XML document with four sections below its root element:
 * <ul>
 * <li>{@code <models>}: {@code raDataModel, raIntModel, raBoolModel, raGaugeModel, raImageModel,
 * raListModel, textIdModel, imageIdModel, sidDataModel} (attribute {@code preinstalled} for the id
 * models) and {@code formatDataModel} (attribute {@code formatModel}, children
 * {@code <model ref=".."/>} naming the argument models);</li>
 * <li>{@code <actions>}: {@code raAction} (sent to the app), {@code linkAction} (attributes
 * {@code actionType} as {@link ActionType#toString()}, {@code linkModel}) and
 * {@code combinedAction} (attributes {@code raAction}, {@code sync}, and {@code targetModel} when
 * synchronized, else a fixed {@code target} state);</li>
 * <li>{@code <events>}: {@code focusEvent, popupEvent (target), statusbarEvent (textModel),
 * notificationIconEvent (imageModel), multimediaInfoEvent (textModel1, textModel2),
 * actionEvent (linkAction)};</li>
 * <li>{@code <hmiStates>}: {@code hmiState} and {@code locationInputState} (attribute
 * {@code action}) holding the components {@code button, toolbarButton, label, image, list,
 * checkbox, separator, input, inputMatrix}.</li>
 * </ul>
 * The components {@code entryButton} and {@code instrumentCluster} stand directly below the root.
 * Every element has an {@code id} and may have a {@code name}; components take the ids of their
 * models and actions as attributes ({@code model, textModel, imageModel, tooltipModel, action,
 * selectAction, ...}) and may be declared {@code visible="false"}, {@code enabled="false"} or
 * {@code selectable="false"}.
 */
public class WidgetManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    private final String mAppName;

    private final Map<Integer, Model> mModels = new HashMap<Integer, Model>();

    private final Map<Integer, Action> mActions = new HashMap<Integer, Action>();

    private final Map<Integer, CombinedAction> mCombinedActionsByRaId =
            new HashMap<Integer, CombinedAction>();

    private final Map<Integer, Event> mEvents = new LinkedHashMap<Integer, Event>();

    private final Map<Integer, CarWidget> mStates = new LinkedHashMap<Integer, CarWidget>();

    private final Map<Integer, CarWidget> mWidgets = new HashMap<Integer, CarWidget>();

    private CarEntryButton mEntryButton;

    private CarLocationInputView mLocationInputView;

    private CarInstrumentCluster mInstrumentCluster;

    /** Target states named by actions and events, checked once all states are read. */
    private final List<Integer> mTargetStates = new ArrayList<Integer>();

    /**
     * @param appName the name of the application whose description is held
     */
    public WidgetManager(String appName) {
        mAppName = appName;
    }

    /**
     * Reads the UI description of the application and builds its widgets.
     *
     * @param application the application
     * @throws CarUiException if the description cannot be read or is not valid
     */
    public void initWidgets(CarApplication application) throws CarUiException {
        InputStream in = null;
        try {
            in = ((ICarAssetManager) application.getCarAssetManager()).openGuiDescriptionFile();
            if (in == null) {
                throw new CarUiException("No UI description found for " + mAppName);
            }
            parse(in);
        } catch (IOException e) {
            throw new CarUiException("The UI description cannot be read: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    sLogger.w(e, "Closing the UI description failed");
                }
            }
        }
    }

    /**
     * Parses a UI description.
     *
     * @param in the description
     * @throws CarUiException if the description is not valid
     */
    void parse(InputStream in) throws CarUiException {
        Element root;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(in);
            root = document.getDocumentElement();
        } catch (Exception e) {
            throw new CarUiException("The UI description is not valid XML: " + e.getMessage());
        }
        try {
            for (Element section : children(root, "models")) {
                parseModels(section);
            }
            for (Element section : children(root, "actions")) {
                parseActions(section);
            }
            for (Element section : children(root, "events")) {
                parseEvents(section);
            }
            for (Element section : children(root, "hmiStates")) {
                for (Element state : children(section, null)) {
                    parseState(state);
                }
            }
            for (Integer target : mTargetStates) {
                if (!mStates.containsKey(target)) {
                    throw new CarUiException("Unknown target state " + target);
                }
            }
            for (Element component : children(root, null)) {
                String tag = component.getTagName();
                if ("entryButton".equals(tag) || "instrumentCluster".equals(tag)) {
                    register(parseComponent(component));
                }
            }
        } catch (NumberFormatException e) {
            throw new CarUiException("Invalid id in the UI description: " + e.getMessage());
        }
        sLogger.d("UI description of %s: %d states, %d widgets, %d models, %d actions, %d events",
                mAppName, mStates.size(), mWidgets.size(), mModels.size(), mActions.size(),
                mEvents.size());
    }

    private void parseModels(Element section) {
        Map<FormatDataModel, Element> formats = new LinkedHashMap<FormatDataModel, Element>();
        for (Element e : children(section, null)) {
            String tag = e.getTagName();
            int id = id(e);
            Model model;
            if ("raDataModel".equals(tag)) {
                model = new DataModel(id);
            } else if ("raIntModel".equals(tag)) {
                model = new IntModel(id);
            } else if ("raBoolModel".equals(tag)) {
                model = new BoolModel(id);
            } else if ("raGaugeModel".equals(tag)) {
                model = new GaugeModel(id);
            } else if ("raImageModel".equals(tag)) {
                model = new ImageModel(id);
            } else if ("raListModel".equals(tag)) {
                model = new ListModel(id);
            } else if ("textIdModel".equals(tag)) {
                model = new TextIdModel(id, "true".equals(e.getAttribute("preinstalled")));
            } else if ("imageIdModel".equals(tag)) {
                model = new ImageIdModel(id, "true".equals(e.getAttribute("preinstalled")));
            } else if ("sidDataModel".equals(tag)) {
                model = new SidDataModel(id);
            } else if ("formatDataModel".equals(tag)) {
                // Its argument models are filled in below, once all models are read.
                model = new FormatDataModel(id, intAttribute(e, "formatModel"),
                        new ArrayList<Model>());
                formats.put((FormatDataModel) model, e);
            } else {
                throw new CarUiException("Unknown model type " + tag);
            }
            putUnique(mModels, id, model);
        }
        // Argument models may be declared after the format model that names them.
        for (Map.Entry<FormatDataModel, Element> format : formats.entrySet()) {
            List<Model> arguments = new ArrayList<Model>();
            for (Element ref : children(format.getValue(), "model")) {
                arguments.add(model(intAttribute(ref, "ref")));
            }
            model(format.getKey().getFormatStringModel());
            FormatDataModel resolved = new FormatDataModel(format.getKey().getId(),
                    format.getKey().getFormatStringModel(), arguments);
            mModels.put(resolved.getId(), resolved);
        }
    }

    private void parseActions(Element section) {
        for (Element e : children(section, null)) {
            String tag = e.getTagName();
            int id = id(e);
            if ("raAction".equals(tag)) {
                putUnique(mActions, id, new Action(id));
            } else if ("linkAction".equals(tag)) {
                ActionType type = ActionType.readFromString(e.getAttribute("actionType"));
                if (type == null) {
                    throw new CarUiException("Unknown action type of link action " + id);
                }
                putUnique(mActions, id, new LinkAction(id, type, model(intAttribute(e,
                        "linkModel"))));
            } else if ("combinedAction".equals(tag)) {
                boolean sync = "true".equals(e.getAttribute("sync"));
                int raActionId = intAttribute(e, "raAction");
                int targetModelId = 0;
                if (sync) {
                    targetModelId = model(intAttribute(e, "targetModel"), IntModel.class).getId();
                } else {
                    mTargetStates.add(intAttribute(e, "target"));
                }
                CombinedAction action = new CombinedAction(id, raActionId, targetModelId, sync);
                putUnique(mActions, id, action);
                putUnique(mActions, raActionId, new Action(raActionId));
                mCombinedActionsByRaId.put(raActionId, action);
            } else {
                throw new CarUiException("Unknown action type " + tag);
            }
        }
    }

    private void parseEvents(Element section) {
        for (Element e : children(section, null)) {
            String tag = e.getTagName();
            int id = id(e);
            Event event;
            if ("focusEvent".equals(tag)) {
                event = new FocusEvent(id);
            } else if ("popupEvent".equals(tag)) {
                mTargetStates.add(intAttribute(e, "target"));
                event = new PopupEvent(id);
            } else if ("statusbarEvent".equals(tag)) {
                event = new StatusbarEvent(id, model(intAttribute(e, "textModel")).getId());
            } else if ("notificationIconEvent".equals(tag)) {
                event = new NotificationIconEvent(id, model(intAttribute(e, "imageModel")).getId());
            } else if ("multimediaInfoEvent".equals(tag)) {
                event = new MultimediaInfoEvent(id, model(intAttribute(e, "textModel1")).getId(),
                        model(intAttribute(e, "textModel2")).getId());
            } else if ("actionEvent".equals(tag)) {
                Action action = mActions.get(intAttribute(e, "linkAction"));
                if (!(action instanceof LinkAction)) {
                    throw new CarUiException("Action event " + id + " names no link action");
                }
                event = new ActionEvent(id, (LinkAction) action);
            } else {
                throw new CarUiException("Unknown event type " + tag);
            }
            putUnique(mEvents, id, event);
        }
    }

    private void parseState(Element e) {
        String tag = e.getTagName();
        int id = id(e);
        CarWidget state;
        if ("hmiState".equals(tag)) {
            state = new CarWidget(id, e.getAttribute("name"), null);
        } else if ("locationInputState".equals(tag)) {
            state = new CarLocationInputView.Builder().action(action(e, "action"))
                    .id(id).text(e.getAttribute("name")).build();
            mLocationInputView = (CarLocationInputView) state;
        } else {
            throw new CarUiException("Unknown state type " + tag);
        }
        putUnique(mStates, id, state);
        register(state);
        for (Element component : children(e, null)) {
            CarWidget widget = parseComponent(component);
            register(widget);
            state.addChild(widget);
        }
    }

    private CarWidget parseComponent(Element e) {
        String tag = e.getTagName();
        CarWidget widget;
        if ("button".equals(tag) || "toolbarButton".equals(tag) || "entryButton".equals(tag)) {
            CarButton.Builder builder = "button".equals(tag) ? new CarButton.Builder()
                    : "toolbarButton".equals(tag) ? new CarToolbarButton.Builder()
                            : new CarEntryButton.Builder();
            properties(e, builder).action(action(e, "action"))
                    .selectAction(action(e, "selectAction"))
                    .imageModel(optionalModel(e, "imageModel", ImageIdModel.class))
                    .tooltipModel(optionalModel(e, "tooltipModel", TextIdModel.class));
            widget = builder.build();
            if (widget instanceof CarEntryButton) {
                mEntryButton = (CarEntryButton) widget;
            }
        } else if ("label".equals(tag)) {
            widget = properties(e, new CarLabel.Builder())
                    .textModel(optionalModel(e, "textModel", DataModel.class)).build();
        } else if ("image".equals(tag)) {
            widget = properties(e, new CarImage.Builder())
                    .model(optionalModel(e, "model", Model.class)).build();
        } else if ("list".equals(tag)) {
            widget = properties(e, new CarList.Builder())
                    .model(optionalModel(e, "model", ListModel.class))
                    .action(action(e, "action")).selectAction(action(e, "selectAction")).build();
        } else if ("checkbox".equals(tag)) {
            optionalModel(e, "model", BoolModel.class);
            widget = properties(e, new CarCheckbox.Builder()).action(action(e, "action")).build();
        } else if ("separator".equals(tag)) {
            widget = properties(e, new CarSeparator.Builder()).build();
        } else if ("input".equals(tag) || "inputMatrix".equals(tag)) {
            CarInput.Builder builder = "input".equals(tag) ? new CarInput.Builder()
                    : new CarInputMatrix.Builder();
            widget = properties(e, builder).action(action(e, "action"))
                    .resultAction(action(e, "resultAction"))
                    .suggestAction(action(e, "suggestAction"))
                    .model(optionalModel(e, "model", DataModel.class))
                    .resultModel(optionalModel(e, "resultModel", DataModel.class))
                    .suggestModel(optionalModel(e, "suggestModel", ListModel.class))
                    .textModel(optionalModel(e, "textModel", DataModel.class)).build();
        } else if ("instrumentCluster".equals(tag)) {
            widget = properties(e, new CarInstrumentCluster.Builder())
                    .playlistModel(optionalModel(e, "playlistModel", ListModel.class))
                    .usecaseModel(optionalModel(e, "usecaseModel", DataModel.class))
                    .setTrackAction(action(e, "trackAction")).build();
            mInstrumentCluster = (CarInstrumentCluster) widget;
        } else {
            throw new CarUiException("Unknown component type " + tag);
        }
        return widget;
    }

    /**
     * Copies id, name and the declared visible/enabled/selectable flags into a builder.
     */
    private static <T extends AbstractBuilder<T>> T properties(Element e, T builder) {
        builder.id(id(e)).text(e.getAttribute("name"));
        if (e.hasAttribute("visible")) {
            builder.property(RhmiPropertyType.VISIBLE, Boolean.valueOf(e.getAttribute("visible")));
        }
        if (e.hasAttribute("enabled")) {
            builder.property(RhmiPropertyType.ENABLED, Boolean.valueOf(e.getAttribute("enabled")));
        }
        if (e.hasAttribute("selectable")) {
            builder.property(RhmiPropertyType.SELECTABLE,
                    Boolean.valueOf(e.getAttribute("selectable")));
        }
        return builder;
    }

    private void register(CarWidget widget) {
        putUnique(mWidgets, widget.getId(), widget);
        widget.setAppName(mAppName);
    }

    /** @return the id of a referenced action, or 0 when the attribute is absent */
    private int action(Element e, String attribute) {
        if (!e.hasAttribute(attribute)) {
            return 0;
        }
        int id = intAttribute(e, attribute);
        if (!mActions.containsKey(id)) {
            throw new CarUiException("Unknown action " + id + " in the UI description");
        }
        return id;
    }

    /** @return the id of a referenced model of the given type, or 0 when absent */
    private int optionalModel(Element e, String attribute, Class<? extends Model> clazz) {
        if (!e.hasAttribute(attribute)) {
            return 0;
        }
        return model(intAttribute(e, attribute), clazz).getId();
    }

    private Model model(int id, Class<? extends Model> clazz) {
        Model model = model(id);
        if (!clazz.isInstance(model)) {
            throw new CarUiException("Model " + id + " is no " + clazz.getSimpleName());
        }
        return model;
    }

    private Model model(int id) {
        Model model = mModels.get(id);
        if (model == null) {
            throw new CarUiException("Unknown model " + id + " in the UI description");
        }
        return model;
    }


    private static int id(Element e) {
        return intAttribute(e, "id");
    }

    private static int intAttribute(Element e, String name) {
        if (!e.hasAttribute(name)) {
            throw new CarUiException("<" + e.getTagName() + "> without " + name);
        }
        return Integer.parseInt(e.getAttribute(name).trim());
    }

    private static <V> void putUnique(Map<Integer, V> map, int id, V value) {
        if (map.containsKey(id)) {
            throw new CarUiException("Id " + id + " is declared twice in the UI description");
        }
        map.put(id, value);
    }

    /** @return the child elements, all or those with the given tag name */
    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (tag == null || tag.equals(((Element) node).getTagName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * Finds a state, a component or a top-level component by id.
     *
     * @param id the id
     * @return the widget, or null
     */
    public CarWidget findWidgetById(int id) {
        return mWidgets.get(id);
    }

    /**
     * Finds a component of a state, or the state itself when both ids are equal.
     *
     * @param widgetId the component id
     * @param stateId the state id
     * @return the widget, or null
     */
    public CarWidget findWidgetById(int widgetId, int stateId) {
        CarWidget state = mStates.get(stateId);
        if (state == null || widgetId == stateId) {
            return state;
        }
        return state.getChildren().get(widgetId);
    }

    /** @return the entry button, or null */
    public CarButton findEntryButton() {
        return mEntryButton;
    }

    /** @return the location input state, or null */
    public CarLocationInputView findLocationInputWidget() {
        return mLocationInputView;
    }

    /** @return the instrument cluster, or null */
    public CarInstrumentCluster findCarInstrumentCluster() {
        return mInstrumentCluster;
    }

    /**
     * @param type an action type
     * @return the first action event running a link action of this type, or null
     */
    public ActionEvent findActionEvent(ActionType type) {
        List<ActionEvent> events = findActionEvents(type);
        return events.isEmpty() ? null : events.get(0);
    }

    /**
     * @param type an action type
     * @return the action events running a link action of this type, in the description's order
     */
    public List<ActionEvent> findActionEvents(ActionType type) {
        List<ActionEvent> result = new ArrayList<ActionEvent>();
        for (Event event : mEvents.values()) {
            if (event instanceof ActionEvent
                    && ((ActionEvent) event).getLinkAction().getActionType() == type) {
                result.add((ActionEvent) event);
            }
        }
        return result;
    }

    /**
     * @param modelClass the kind of text the status bar shall take (DataModel for strings,
     *            TextIdModel for text ids)
     * @return the first status bar event whose text model is of that kind, or null
     */
    public StatusbarEvent findStatusBarEvent(Class<? extends Model> modelClass) {
        for (Event event : mEvents.values()) {
            if (event instanceof StatusbarEvent && modelClass.isInstance(
                    mModels.get(((StatusbarEvent) event).getTextModelId()))) {
                return (StatusbarEvent) event;
            }
        }
        return null;
    }

    /** @return the notification icon event, or null */
    public NotificationIconEvent findNotificationIconEvent() {
        return findEvent(NotificationIconEvent.class);
    }

    /** @return the multimedia info event, or null */
    public MultimediaInfoEvent findMultimediaInfoEvent() {
        return findEvent(MultimediaInfoEvent.class);
    }

    /** @return the focus event, or null */
    public FocusEvent findFocusEvent() {
        return findEvent(FocusEvent.class);
    }

    private <E extends Event> E findEvent(Class<E> clazz) {
        for (Event event : mEvents.values()) {
            if (clazz.isInstance(event)) {
                return clazz.cast(event);
            }
        }
        return null;
    }

    /**
     * @param actionId an action id the car sent
     * @return the combined action whose raAction has this id, or null
     */
    public CombinedAction findCombinedActionForActionId(int actionId) {
        return mCombinedActionsByRaId.get(actionId);
    }

    /**
     * @param id an event id
     * @param clazz the expected event type
     * @return the event
     * @throws IllegalStateException if there is no event of this type with this id
     */
    public Event checkEvent(int id, Class<? extends Event> clazz) throws IllegalStateException {
        Event event = mEvents.get(id);
        if (!clazz.isInstance(event)) {
            throw new IllegalStateException("No " + clazz.getSimpleName() + " with id " + id);
        }
        return event;
    }

    /**
     * @param id an action id
     * @throws IllegalStateException if the description declares no action with this id
     */
    public void checkAction(int id) throws IllegalStateException {
        if (!mActions.containsKey(id)) {
            throw new IllegalStateException("No action with id " + id);
        }
    }

    /**
     * @param id a model id
     * @param clazz the expected model type
     * @return the model
     * @throws IllegalStateException if there is no model of this type with this id
     */
    public Model checkModel(int id, Class<? extends Model> clazz) throws IllegalStateException {
        Model model = mModels.get(id);
        if (!clazz.isInstance(model)) {
            throw new IllegalStateException("No " + clazz.getSimpleName() + " with id " + id);
        }
        return model;
    }

    /**
     * @param id a model id
     * @param clazz the expected type of its argument models, or null for any
     * @return the format data model
     * @throws IllegalStateException if there is no format data model with this id or an argument
     *             model is of another type
     */
    public FormatDataModel checkFormatDataModel(int id, Class<?> clazz)
            throws IllegalStateException {
        FormatDataModel model = (FormatDataModel) checkModel(id, FormatDataModel.class);
        for (Model argument : model.getModels()) {
            if (clazz != null && !clazz.isInstance(argument)) {
                throw new IllegalStateException("Argument model " + argument.getId() + " of "
                        + id + " is no " + clazz.getSimpleName());
            }
        }
        return model;
    }
}
