/*
 * Connects, supervises and reconnects the sensors that a SensorFactory groups by category, each
 * category mapping a controller to its list of sensors. Connecting a sensor arms a timeout message
 * on a shared handler thread. When that message fires and the controller reports a timeout, the
 * sensor is stopped, a reconnect is queued and the controller falls back to the next
 * lower-priority provider. As the SensorListener of those sensors, it turns incoming values into
 * delayed quality checks that fire SensorStatusEvents, and turns location fixes into fresh
 * timeouts. Sensors that need calibration get a self-repeating flush loop on a second thread, and
 * timeout messages name their sensor by its index in the controller's list plus the controller
 * object.
 */
package com.dradatro.android.sensor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.event.EventManager;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.events.sensor.SensorAvailableEvent;
import com.dradatro.android.events.sensor.SensorConfigurationChangedEvent;
import com.dradatro.android.events.sensor.SensorStatusEvent;
import com.dradatro.android.sensor.BaseSensor.SensorProvider;
import com.dradatro.android.sensor.BaseSensor.SensorType;
import com.dradatro.android.sensor.BaseSensor.StartTrigger;
import com.dradatro.android.sensor.altitude.AltitudeSensor;
import com.dradatro.android.sensor.location.LocationSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every category of sensors is handled by a Controller. The SensorManager2 knows all these controllers and delegates
 * all the user interaction for sensor management to the according controller.
 */
public class SensorManager2 implements SensorListener {

    private final String logTag = ApplicationStatus.getInstance().getProjectConfiguration().getApplicationLogTag();
    private final Context context;
    /**
     * Timestamp of the most recent location fix, set by onLocationUpdate and 0 before any fix
     * arrives; location-dependent sensors are timed against it instead of the wall clock.
     */
    private long lastLocationTime = 0;
    private LocationSensor locationController;
    private AltitudeSensor altitudeController;
    /**
     * Looper shared by the quality, auto-reconnect, reconnect and timeout handlers, so those
     * handlers never run concurrently with each other.
     */
    private final HandlerThread mainThread;
    /**
     * Separate looper for the flush loop, so the sensor runnables it posts run apart from timeout
     * and quality handling.
     */
    private final HandlerThread flushingThread;
    private final Handler flushHandler;
    private final Handler autoReconnectHandler;
    private final Handler reconnectHandler;
    private final Handler timeoutHandler;
    private final Handler qualityHandler;
    /**
     * Delay for the quality check that a timeout starts; onSensorValueReceived uses the FAST delay
     * when the state has improved and the SLOW one otherwise.
     */
    private static final Integer QUALITY_CHECK_DELAY = 1000;
    private static final Integer QUALITY_CHECK_DELAY_FAST = 100;
    private static final Integer QUALITY_CHECK_DELAY_SLOW = 10000;

    /**
     * a mapping from all sensor types to their controller and all connected sensors of that type.
     */
    private final Map<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> sensorsByCategory;

    /**
     * Constructor. Needs creation of {@link SensorEventHandler} through a {@link SensorFactory}
     *
     * @param context passed to the factory
     * @param factory The {@link SensorFactory} create all the controllers and sensors.
     */
    public SensorManager2(Context context, SensorFactory factory) {
        this.context = context;
        mainThread = new HandlerThread("SensorManager-MainThread");
        mainThread.setDaemon(true);
        mainThread.start();
        flushingThread = new HandlerThread("SensorManager-FlushingThread");
        flushingThread.setDaemon(true);
        flushingThread.start();
        // Flush loop for sensors that need calibration: each message posts the sensor's runnable
        // on this same thread and queues the next message getBatchSize() ms later. The chain ends
        // once needsCalibration() returns false or disconnectSensor removes the pending message.
        flushHandler = new Handler(flushingThread.getLooper()) {

            public void handleMessage(Message msg) {

                BaseSensor<?> sensor = (BaseSensor<?>) msg.obj;

                if (sensor != null) {
                    boolean needsCalibration = sensor.needsCalibration();
                    if (needsCalibration) {

                        Runnable r = sensor.getRunnable();
                        if (r != null) {

                            try {
                                flushHandler.post(r);
                            } catch (Exception e) {
                                Logger2.error(logTag, "sensor flush exception", e);
                            }
                        }
                        Message message = flushHandler.obtainMessage(0, sensor);
                        flushHandler.sendMessageDelayed(message, sensor.getBatchSize());
                    }
                }
            }
        };
        // Runs when a delayed quality check falls due. It fires a SensorStatusEvent only if the
        // state both changed and is still locked, committing the current accuracy as the new
        // previous one and passing the old previous one along.
        qualityHandler = new Handler(mainThread.getLooper()){

            public void handleMessage(Message msg){

                BaseSensor<?> sensor = (BaseSensor<?>) msg.obj;

                if(sensor != null){
                    BaseSensor.SensorState state = sensor.getState();

                    boolean hasChanged = state.hasChanged();
                    if(hasChanged && state.isLocked()) {
                        BaseSensor.SensorState.Accuracy previous = state.getPrevious();
                        state.setPrevious(state.getCurrent());
                        // After setPrevious, getPrevious() returns the new accuracy, so the event
                        // carries the new accuracy, the value and the accuracy it replaced.
                        SensorStatusEvent event = new SensorStatusEvent(sensor.getSensorType(), state.getPrevious(), state.getValue(), previous);
                        EventManager.getInstance().fireAsync(event);
                        Logger2.info(logTag, "SensorManager::handleMessage. Disable sensor quality transition detection. type: " + sensor.getProvider() + " current state " + sensor.getState().getPrevious().toString());
                    }
                    else {
                        Logger2.info(logTag, "SensorManager::handleMessage. Disable sensor quality transition detection. quality has not changed. type: " + sensor.getProvider() + " current state " + sensor.getState().getPrevious().toString());
                    }
                    // Unlocking in every case lets the next value or timeout schedule a fresh
                    // check; while the state is locked, both skip scheduling.
                    state.setLocked(false);
                }
            }

        };
        // Restarts the sensor in msg.obj, then queues the next restart getAutoReconnectInterval() ms
        // later, so the cycle repeats until the looper quits.
        autoReconnectHandler = new Handler(mainThread.getLooper()) {

            public void handleMessage(Message msg) {

                BaseSensor<?> sensor = (BaseSensor<?>) msg.obj;

                if (sensor != null) {
                    Logger2.info(logTag, "automaticReconnectHandler. SourceType: " + sensor.getProvider().toString());

                    if (sensor.isRunning()) {
                        sensor.stop();
                    }
                    sensor.start();
                    Message message = autoReconnectHandler.obtainMessage(0, sensor);
                    autoReconnectHandler.sendMessageDelayed(message, sensor.getAutoReconnectInterval());
                }
            }
        };
        // Queued by the timeout path to bring a timed-out sensor back. It uses the first
        // controller registered for the sensor's category and passes the sensor's own start
        // trigger, so the trigger check in connectSensor always passes.
        reconnectHandler = new Handler(mainThread.getLooper()) {
            public void handleMessage(Message msg) {
                BaseSensor<?> sensor = (BaseSensor<?>) msg.obj;
                if (sensor != null) {
                    Logger2.info(logTag, "reconnect sensor. SourceType: " + sensor.getProvider().toString());
                    SensorEventHandler<?, ?, ?> controller = sensorsByCategory.get(sensor.getSensorType()).keySet().iterator().next();
                    List<BaseSensor<?>> sensors = sensorsByCategory.get(sensor.getSensorType()).get(controller);
                    // A timeout is re-armed only if this sensor's provider is still the
                    // controller's current source, so a sensor replaced by a fallback reconnects
                    // without being timed again.
                    connectSensor(sensor.getStartTrigger(), controller, sensors, sensor, false);
                }
            }
        };
        // Message layout: what is the sensor's index in the controller's list, obj the controller,
        // arg1 is 1 for an interrupted wait, and arg2 is an offset into the sensor's supported
        // reconnect intervals. Every timeout posted in this class uses arg1 = 0 and arg2 = 0.
        timeoutHandler = new Handler(mainThread.getLooper()) {
            public void handleMessage(Message msg) {

                SensorEventHandler<?, ?, ?> controller = (SensorEventHandler<?, ?, ?>) msg.obj;
                List<BaseSensor<?>> sensors = sensorsByCategory.get(controller.getSensorType()).get(controller);
                BaseSensor<?> sensor = sensors.get(msg.what);
                boolean isInterrupted = msg.arg1 == 1;
                Logger2.warn("timeout", "handle message is called for source type: " + sensor.getProvider());

                // An interrupted wait is simply restarted for another getMaxAge() ms, replacing
                // any pending timeout for the same sensor.
                if (isInterrupted) {
                    Logger2.warn("timeout", "interrupted timeout");
                    timeoutHandler.removeMessages(sensors.indexOf(sensor), controller);
                    Message message = timeoutHandler.obtainMessage(sensors.indexOf(sensor), 0, 0, controller);
                    timeoutHandler.sendMessageDelayed(message, sensor.getMaxAge());
                } else {
                    // Example: a location-dependent sensor whose last fix came at 10_000 is
                    // checked against 10_000, however late this message runs.
                    long referenceTime = sensor.isLocationDependent() ? lastLocationTime : System.currentTimeMillis();
                    if (controller.isTimedOut(referenceTime)) {
                        Logger2.warn("timeout", "Sensor has timed out: " + sensor.getProvider());
                        // Taken only for location-dependent sensors when isLocationAvailable
                        // returns false: the controller is told, the timeout is re-armed and the
                        // sensor stays connected with no fallback.
                        if (sensor.isLocationDependent() && (!sensor.isLocationDependent() || !isLocationAvailable(sensor.getMaxAge(), lastLocationTime))) {
                            Logger2.warn("timeout", "Sensor is location dependent or location is not available: " + sensor.getProvider());
                            controller.onLocationUnavailable();
                            scheduleTimeout(controller, sensors, sensor);
                            return;
                        }

                        controller.onSensorTimeout(sensor);

                        BaseSensor.SensorState state = sensor.getState();

                        // Starts a quality check after QUALITY_CHECK_DELAY ms unless one is
                        // already pending, which the lock shows.
                        if(state.hasChanged() && !state.isLocked()) {
                            Logger2.info(logTag, "Sensor has timed out. start quality transition. type: " + sensor.getProvider() + " state: " + sensor.getState().getPrevious().toString() + " , observation state: " + sensor.getState().getCurrent().toString()  + " delay: " + QUALITY_CHECK_DELAY);
                            sensor.getState().setLocked(true);
                            qualityHandler.sendMessageDelayed(qualityHandler.obtainMessage(0, sensor), QUALITY_CHECK_DELAY);
                        }

                        // The sensor is stopped and its timeout removed before a reconnect is
                        // queued, so its old timeout cannot fire again.
                        disconnectSensor(sensor.getStartTrigger(), controller, sensors, sensor);
                        int maxOffset = msg.arg2;
                        List<Integer> supportedIntervals = sensor.getSupportedIntervals();
                        // Clamps the offset to the last supported interval; for example, arg2 5
                        // with three intervals uses index 2. Because timeouts here carry arg2 = 0,
                        // the first interval is used, and the list must not be empty.
                        if(maxOffset >= supportedIntervals.size()) {
                            maxOffset = supportedIntervals.size() - 1;
                        }
                        Integer reconnectInterval = supportedIntervals.get(maxOffset);

                        Message message = reconnectHandler.obtainMessage(0, sensor);
                        reconnectHandler.sendMessageDelayed(message, reconnectInterval);
                        Logger2.error(logTag, "post reconnect message with interval for " + reconnectInterval + " for sensorType:" + sensor.getProvider().toString());
                        SensorProvider currentSensorType = controller.getCurrentSourceType();
                        List<SensorProvider> supportedTypes = controller.getSourceTypesByPriority();
                        // getSourceTypesByPriority is ordered by rising priority, as
                        // sensorAvailable also assumes, so index - 1 is the next lower provider;
                        // for example, in [A, B, C] a timeout of C switches to B.
                        int index = supportedTypes.indexOf(currentSensorType);
                        // fall back to the next lower source type, if there is one
                        if (index >= 1) {
                            SensorProvider newSensorType = supportedTypes.get(index - 1);
                            controller.setSourceType(newSensorType, findSensor(newSensorType, sensors).getMaxAge());

                            // Connects only the first sensor of the fallback provider, using its
                            // own trigger so the trigger check passes; the queued reconnect of the
                            // timed-out sensor still runs later.
                            for (BaseSensor<?> newSensor : sensors) {
                                if (newSensor.getProvider() == newSensorType) {
                                    connectSensor(newSensor.getStartTrigger(), controller, sensors, newSensor, false);
                                    break;
                                }
                            }
                            return;
                        } else {
                            // Index 0 (lowest priority) or -1 (current source not in the list)
                            // leaves nothing to fall back to, so the queued reconnect is the only
                            // recovery.
                            controller.onNoFallbackAvailable();
                        }
                    } else {
                        // The controller has fresh data, so the same timeout is re-armed for
                        // another getMaxAge() ms.
                        Logger2.warn("timeout", "Sensor value is available: " + sensor.getProvider());
                        scheduleTimeout(controller, sensors, sensor);
                    }
                }
            }
        };

        // The handlers above read sensorsByCategory only when a message runs, which happens after
        // this assignment; the manager hands itself to the factory along with the context.
        this.sensorsByCategory = factory.createSensors(context, this);

        // save the controller in some additional fields for easy access
        if (this.sensorsByCategory.containsKey(SensorType.LOCATION)) {
            // Only the first controller of each category is kept, and it must be a LocationSensor
            // (AltitudeSensor below) or the cast fails. isLocationAvailable relies on
            // locationController being set here.
            this.locationController = (LocationSensor) this.sensorsByCategory.get(SensorType.LOCATION).keySet().iterator().next();
        }
        if (this.sensorsByCategory.containsKey(SensorType.ALTITUDE)) {
            this.altitudeController = (AltitudeSensor) this.sensorsByCategory.get(SensorType.ALTITUDE).keySet().iterator().next();
        }

        // initialize all controllers with the current configuration
        initControllers();
    }

    /**
     * Arms a plain timeout (arg1 = 0, arg2 = 0) for the sensor. Unlike connectSensor it does not
     * remove a pending one first, so callers that may have one queued clear it themselves, as
     * onLocationUpdate does.
     */
    private void scheduleTimeout(SensorEventHandler<?, ?, ?> controller, List<BaseSensor<?>> sensors, BaseSensor<?> sensor) {
        Message message = timeoutHandler.obtainMessage(sensors.indexOf(sensor), 0, 0, controller);
        timeoutHandler.sendMessageDelayed(message, sensor.getMaxAge());
    }

    /**
     * let each controller reset his configuration for a new session.
     */
    public void initControllers() {

        for (SensorType category : this.sensorsByCategory.keySet()) {
            Set<SensorEventHandler<?, ?, ?>> controllers = this.sensorsByCategory.get(category).keySet();
            for (SensorEventHandler<?, ?, ?> controller : controllers) {
                controller.resetSource(); // reset to a default SensorSource
                controller.resetIntervals(); // reset all sensor interval settings
            }
        }
    }


    /**
     * True when the location controller's last fix plus maxAge reaches the reference time. For
     * example, a fix at 10_000 with maxAge 5_000 and reference 12_000 gives 15_000 >= 12_000,
     * which is true. A null last fix gives false. Requires the LOCATION category, since
     * locationController is only set from it.
     */
    private boolean isLocationAvailable(Integer maxAge, Long lastLocationTime) {

        Long lastAvailability = locationController.getLastLocationTimestamp();
        return lastAvailability != null && lastAvailability + maxAge >= lastLocationTime;
    }

    /**
     * Connect all sensors that are not delayed. This mehtod will cause the sensors SensorProperties are set according to the stored
     * configuration.
     */
    public void connectSensors(StartTrigger trigger, boolean override) {
        Logger2.info(logTag, "sensorMeasurementService::connectSensors");
        Set<Map.Entry<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>>> controllerMappings = this.sensorsByCategory.entrySet();

        List<SensorEventHandler<?, ?, ?>> currentControllers = new ArrayList<SensorEventHandler<?, ?, ?>>();

        for (Map.Entry<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> controllerMapping : controllerMappings) {

            Set<Map.Entry<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> controllersByType = controllerMapping.getValue().entrySet();
            for (Map.Entry<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> currentControllerMapping : controllersByType) {
                SensorEventHandler<?, ?, ?> currentController = currentControllerMapping.getKey();
                currentControllers.add(currentController);
                List<BaseSensor<?>> currentSensors = currentControllerMapping.getValue();
                for (BaseSensor<?> sensor : currentSensors) {
                    // Delayed sensors are skipped here; sensorConfigurationChanged and the
                    // reconnect and fallback paths can still connect them.
                    if(!sensor.isDelayed()) {
                        connectSensor(trigger, currentController, currentSensors, sensor, override);
                    }
                }
            }
        }

        // afterPropertiesSet runs once per controller, only after the sensors of every category
        // have been handled.
        for (SensorEventHandler<?, ?, ?> currentController : currentControllers) {
            Logger2.info(logTag, "after properties set for controller: " + currentController.getSensorType().toString());
            currentController.afterPropertiesSet();
        }
        Logger2.info(logTag, "sensorMeasurementService::connectSensorsFinished");
    }

    /**
     * Does nothing unless the sensor's own start trigger equals the given one. A start failure is
     * only logged, and the timeout armed below still runs, so the timeout path can disconnect and
     * reconnect the sensor later.
     */
    private void connectSensor(StartTrigger trigger, SensorEventHandler<?, ?, ?> currentController, List<BaseSensor<?>> currentSensors, BaseSensor<?> sensor, boolean override) {
        if (sensor.getStartTrigger() == trigger ) {
            if(!sensor.isRunning()) {
                try {
                    sensor.onActiveChanged(override);
                } catch(Exception e){
                    Logger2.error(logTag, "Exception during connection of Sensor -> try again after timeout interval", e);
                }
            }
            else {
                Logger2.info(logTag, "sensor is connected so reconnect is ignored for sensor type: " + sensor.getProvider().toString());
            }

            // Removing first keeps a single flush chain per sensor when connectSensor runs again
            // for the same sensor.
            if (sensor.needsCalibration()) {
                flushHandler.removeMessages(0, sensor);
                Message message = flushHandler.obtainMessage(0, sensor);
                flushHandler.sendMessageDelayed(message, sensor.getBatchSize());
            }
            // Only the controller's current source gets a timeout, and any pending one for this
            // sensor is replaced, so repeated connects restart the getMaxAge() wait instead of
            // stacking messages.
            if (sensor.getProvider() == currentController.getCurrentSourceType()) {
                timeoutHandler.removeMessages(currentSensors.indexOf(sensor), currentController);
                Message message = timeoutHandler.obtainMessage(currentSensors.indexOf(sensor), 0, 0, currentController);
                timeoutHandler.sendMessageDelayed(message, sensor.getMaxAge());
                Logger2.info(logTag, "sensor is connected and timeout: " + sensor.getMaxAge() + " is set for sensor type: " + sensor.getProvider().toString());
            }
            Logger2.info(logTag, "sensor is connected. type: " + sensor.getProvider());
        }
    }

    /**
     * Stops every sensor in every category whose start trigger equals the given one.
     */
    public void disconnectSensors(StartTrigger trigger) {

        Set<Map.Entry<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>>> controllerMappings = this.sensorsByCategory.entrySet();

        for (Map.Entry<SensorType, Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> controllerMapping : controllerMappings) {

            Set<Map.Entry<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>>> controllersByType = controllerMapping.getValue().entrySet();
            for (Map.Entry<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> currentControllerMapping : controllersByType) {
                SensorEventHandler<?, ?, ?> currentController = currentControllerMapping.getKey();
                List<BaseSensor<?>> currentSensors = currentControllerMapping.getValue();
                for (BaseSensor<?> sensor : currentSensors) {
                    disconnectSensor(trigger, currentController, currentSensors, sensor);
                }
            }
        }
    }

    /**
     * Does nothing for sensors with another start trigger. Stop errors are logged and cleanup
     * continues, so the timeout and flush messages are removed even if stop() throws.
     */
    private void disconnectSensor(StartTrigger trigger, SensorEventHandler<?, ?, ?> currentController, List<BaseSensor<?>> currentSensors, BaseSensor<?> sensor) {
        if (sensor.getStartTrigger() == trigger) {
            try {
                sensor.stop();
            } catch(Exception e) {
                Logger2.error(logTag, "Excpetion while disconnecting -> system will try again", e);
            }
            // removeMessages matches obj by identity, so the index plus the controller removes
            // exactly this sensor's pending timeout.
            timeoutHandler.removeMessages(currentSensors.indexOf(sensor), currentController);
            Logger2.info(logTag, "sensor timeout is removed for sensor type: " + sensor.getProvider());
            if (sensor.needsCalibration()) {
                // The message is built only for its what value, 0, which the flush chain uses; it
                // is never sent.
                Message message = flushHandler.obtainMessage(0, sensor);
                flushHandler.removeMessages(message.what, sensor);
            }
        }
    }

    /**
     * Each of the three start triggers is disconnected before the loopers quit. Quitting drops all
     * pending messages, so no reconnect, flush, quality or timeout message runs afterwards.
     */
    public void shutdown() {
        this.disconnectSensors(StartTrigger.APPLICATION_START);
        this.disconnectSensors(StartTrigger.SESSION_START);
        this.disconnectSensors(StartTrigger.CONFIGURATION);
        mainThread.quit();
        flushingThread.quit();
        this.locationController = null;
    }

    /**
     * Returns the first sensor whose provider equals the given one, or null; callers use the
     * result directly, so the provider must be present in the list.
     */
    private BaseSensor<?> findSensor(SensorProvider sourceToLook, List<BaseSensor<?>> sensors) {
        for (BaseSensor<?> sensor : sensors) {
            if (sensor.getProvider().equals(sourceToLook)) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * Switches a controller to a newly available provider when it ranks higher than the current
     * source in getSourceTypesByPriority. Example: with priorities [A, B, C] and current source A
     * (index 0), C becoming available (index 2) makes C the source. A current source missing from
     * the list has index -1, so any listed provider wins. A null event is ignored.
     */
    public void sensorAvailable(SensorAvailableEvent event) {
        if (event != null) {
            SensorProvider availableSensor = event.getSensorType();
            SensorType category = event.getSensorCategory();
            Map<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> mapping = sensorsByCategory.get(category);
            main_loop:
            for (Map.Entry<SensorEventHandler<?, ?, ?>, List<BaseSensor<?>>> currMapping : mapping.entrySet()) {
                SensorEventHandler<?, ?, ?> currentController = currMapping.getKey();
                List<SensorProvider> typesByPriority = currentController.getSourceTypesByPriority();
                for (SensorProvider priorityType : typesByPriority) {
                    if (availableSensor == priorityType) {
                        SensorProvider currentSourceType = currentController.getCurrentSourceType();
                        int currentTypeIndex = typesByPriority.indexOf(currentSourceType);
                        int sourceTypeIndex = typesByPriority.indexOf(availableSensor);
                        // Equal or lower priority leaves the current source unchanged.
                        if (sourceTypeIndex > currentTypeIndex) {
                            List<BaseSensor<?>> sensors = sensorsByCategory.get(category).get(currentController);
                            BaseSensor<?> foundSensor = findSensor(availableSensor, sensors);
                            currentController.setSourceType(availableSensor, foundSensor.getMaxAge());
                            Logger2.info(logTag, "setting source: " + availableSensor + " for sensor category: " + category);
                            // The old source's sensor is stopped if it reports itself available;
                            // otherwise only its pending timeout is cancelled.
                            for (BaseSensor<?> sensor : sensors) {
                                if (sensor.getProvider() == currentSourceType) {
                                    if (sensor.isAvailable()) {
                                        Logger2.info(logTag, "sensor disconnect due better sensor, sensor type: " + sensor.getProvider());
                                        disconnectSensor(sensor.getStartTrigger(), currentController, sensors, sensor);
                                    } else {
                                        Logger2.info(logTag, "sensor timeout removed due better sensor, sensor type: " + sensor.getProvider());
                                        timeoutHandler.removeMessages(sensors.indexOf(sensor), currentController);
                                    }
                                    break main_loop;
                                }
                            }
                        }
                        // The labelled break ends the search after the first controller that lists
                        // the provider, whether or not a switch happened.
                        break main_loop;
                    }
                }
            }
        }
    }

    /**
     * Applies a configuration change to the first controller of the event's category. Deactivation
     * stops the running sensors. Activation makes the event's provider the current source,
     * connects its sensor if idle and stops the other running delayed sensors. Both paths pass
     * StartTrigger.CONFIGURATION, so sensors with any other start trigger are left as they are.
     */
    public void sensorConfigurationChanged(SensorConfigurationChangedEvent event) {
        SensorEventHandler<?, ?, ?> currentController = sensorsByCategory.get(event.getSensorCategory()).keySet().iterator().next();
        List<BaseSensor<?>> currentSensors = sensorsByCategory.get(event.getSensorCategory()).get(currentController);

        if (event.isSensorCategoryDeactivated()) {
            for (BaseSensor<?> sensor : currentSensors) {
                if (sensor.isRunning()) {
                    disconnectSensor(StartTrigger.CONFIGURATION, currentController, currentSensors, sensor);
                    Logger2.info(logTag, "sensor is disconnected. category: " + sensor.getSensorType().toString() + " sourceType:" + sensor.getProvider().toString());
                }
            }
        } else {
            for (BaseSensor<?> sensor : currentSensors) {
                if (sensor.getProvider() == event.getSensorType()) {
                    currentController.setSourceType(event.getSensorType(), sensor.getMaxAge());
                    if (!sensor.isRunning()) {
                        connectSensor(StartTrigger.CONFIGURATION, currentController, currentSensors, sensor, false);
                        Logger2.info(logTag, "sensor is connected. category: " + sensor.getSensorType().toString() + " sourceType:" + sensor.getProvider().toString());
                    }
                } else {
                    if (sensor.isRunning() && sensor.isDelayed()) {
                        disconnectSensor(StartTrigger.CONFIGURATION, currentController, currentSensors, sensor);
                        Logger2.info(logTag, "sensor is disconnected. category: " + sensor.getSensorType().toString() + " sourceType:" + sensor.getProvider().toString());
                    }
                }
            }
        }
    }

    /**
     * Schedules at most one quality check per sensor, because while the state is locked further
     * values are ignored here. An improved state is checked after 100 ms and any other after 10
     * 000 ms; qualityHandler then fires the event and unlocks.
     */
    @Override
    public void onSensorValueReceived(BaseSensor<?> sensor) {

        if(!sensor.getState().isLocked()) {
            long delay;
            if(sensor.getState().isImproved()){
                delay = QUALITY_CHECK_DELAY_FAST;
            }
            else {
                delay = QUALITY_CHECK_DELAY_SLOW;
            }
            if(delay > 0) {
                Logger2.info(logTag, "SensorManager::onSensorValueReceived. Enable sensor quality transition detection. type: " + sensor.getProvider() + " state: " + sensor.getState().getPrevious().toString() + " , observation state: " + sensor.getState().getCurrent().toString() + " delay: " + delay);
                sensor.getState().setLocked(true);
                Message message = qualityHandler.obtainMessage(0, sensor);
                qualityHandler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Records the fix time used as the reference for location-dependent timeouts, then restarts
     * this sensor's timeout from now under the first controller of its category.
     */
    @Override
    public void onLocationUpdate(BaseSensor<?> sensor, long timestamp) {
        this.lastLocationTime = timestamp;

        // get the controller of the sensor's category
        SensorEventHandler<?, ?, ?> currController = sensorsByCategory.get(sensor.getSensorType()).keySet().iterator().next();
        List<BaseSensor<?>> sensorList = sensorsByCategory.get(sensor.getSensorType()).get(currController);

        // Removing the pending timeout first matters because scheduleTimeout does not, so without
        // it each update would add another timeout message.
        timeoutHandler.removeMessages(sensorList.indexOf(sensor), currController);
        scheduleTimeout(currController, sensorList, sensor);
    }
}
