/*
 * A mutable holder for numeric and boolean settings, with one getter and one setter per field. The
 * no-arg constructor builds a full default set by handing literal values to the long constructor,
 * which copies each argument into its field unchanged. Fields of primitive type always hold a
 * number, while the boxed Integer, Float and Boolean fields can be null. Nothing here validates
 * ranges or checks how fields relate to each other, so any value passed to a constructor or setter
 * is stored as is.
 */
package at.dradatro.server.comm.resources.data.settings;

@SuppressWarnings("unused")
public class AppSettings
{
	/**
	 * Primitive fields such as this one read 0 until assigned, and no setter can clear them to an
	 * "absent" state.
	 */
	private int maxGpsPositionAge;
	private int maxValidGpsAccuracy;
	private int maxValidGpsVerticalAccuracy;
	private int gpsLostTimeout;
	private float speedFilterForInvalidAcceleration;
	private int maxGeoImageSize;
	private float maxAverageFilterDistanceFactor;
	/**
	 * From here on, most fields are boxed types and can be null. A caller that unboxes one, for
	 * example in if (settings.isUseDradatroElevationService()), throws NullPointerException when
	 * the field is null.
	 */
	private Boolean useDradatroElevationService;
	private Integer adRequestInterval;
	private Integer goodGpsAccuracy;
	private Integer elevationServiceRefreshRate;
	private Float elevationServiceCanyonThreshold;
	private Boolean trainingPlanMobilePurchaseEnabled;
	private Boolean showRateDialog;
	private Integer hrmDongleNoiseThreshold;
	private Integer invalidSpeedGuardInterval;
	private Integer usersMeRequestGuardInterval;
	private Boolean enableCrossPromoScreen;
	private Integer upsellingAdFrequencySessionCompleted;
	/**
	 * Stored by reference: the getter returns the very object the constructor or setter received,
	 * since no copy is made in this class.
	 */
	private AutoPauseSettings autoPause;
	private Boolean goodGpsModuleQuality;
	private Integer weatherCacheTimeout;
	
	private Float flatGradientZoneBorderHigh;
	
	private Float flatGradientZoneBorderLow;
	
	private Boolean loginRequiredForPromoCode;

	/**
	 * Neither constructor assigns this field, so setEnableElnetec is the only way it becomes
	 * non-null.
	 */
	private Boolean enableElnetec;

    /**
     * As a public static final int, this is a compile-time constant that javac inlines into other
     * classes that read it. Changing the value therefore needs those callers recompiled as well.
     */
    public static final int DEFAULT_MAX_GEO_IMAGE_SIZE = 800;
    /**
     * The expression folds to 3600. In the no-arg constructor it is autoboxed into the Integer
     * weatherCacheTimeout.
     */
    public static final int DEFAULT_WEATHER_CACHE_TIMEOUT = 1 * 60 * 60;  // 1 hour

	/**
	 * Filled from the eighth parameter of the long constructor and stored by reference, like
	 * autoPause.
	 */
	private AppLiveTrackingSettings liveTracking;

	/**
	 * Every value passed below is a non-null literal or a new object. A default instance therefore
	 * has all boxed fields set except enableElnetec.
	 */
	public AppSettings()
	{
		// Arguments are positional and follow the parameter order of the long constructor, not the
		// field order. gpsLostTimeout comes second, before maxValidGpsAccuracy. Swapping two
		// adjacent int or Boolean values still compiles without any warning. Each call builds its
		// own AppLiveTrackingSettings and AutoPauseSettings, so no two default instances share
		// them. enableElnetec is not passed and stays null.
		this(
				10, // maxGpsPositionAge
				30, // gpsLostTimeout,
				163, // maxValidGpsAccuracy,
				160, // maxValidGpsVerticalAccuracy
				1.3f, // speedFilterForInvalidAcceleration,
				DEFAULT_MAX_GEO_IMAGE_SIZE, // maxGeoImageSize
				0.015f, // maxAverageFilterDistanceFactor,
                new AppLiveTrackingSettings(30, 15), // liveTracking
				true, // useDradatroElevationService
				60, // adRequestInterval
				50, // goodGpsAccuracy
				60, // elevationServiceRefreshRate
				5f, // elevationServiceCanyonThreshold
				true, // trainingPlanMobilePurchaseEnabled
				true, // show rate app dialog
				10000, // hrmDongleNoiseThreshold
				10, // invalidSpeedGuardInterval
				true, // enableCrossPromoScreen
				0, // upsellingAdFrequencySessionCompleted
				new AutoPauseSettings(40, 40, true),
				true, // isGoodGpsModuleQuality
				DEFAULT_WEATHER_CACHE_TIMEOUT, // weatherCacheTimeout
				2.0f, // flatGradientZoneBorderHigh
				-2.0f, // flatGradientZoneBorderLow
				true, // loginRequiredForPromoCode
				30000 // usersMeRequestGuardInterval
				);
	}

    /**
     * Plain field-by-field assignment with no checks: null is accepted for every reference
     * parameter, and zero or negative numbers pass through unchanged.
     */
    public AppSettings(int maxGpsPositionAge, int gpsLostTimeout,
                              int maxValidGpsAccuracy, int maxValidGpsVerticalAccuracy,
                              float speedFilterForInvalidAcceleration,
                              int maxGeoImageSize,
                              float maxAverageFilterDistanceFactor,
                              AppLiveTrackingSettings liveTracking,
                              Boolean useDradatroElevationService,
                              Integer adRequestInterval,
                              Integer goodGpsAccuracy,
                              Integer elevationServiceRefreshRate,
                              Float elevationServiceCanyonThreshold,
							  Boolean trainingPlanMobilePurchaseEnabled,
							  Boolean showRateDialog, Integer hrmDongleNoiseThreshold,
							  Integer invalidSpeedGuardInterval,
							  Boolean enableCrossPromoScreen,
							  Integer upsellingAdFrequencySessionCompleted,
							  AutoPauseSettings autoPause,
                              Boolean isGoodGpsModuleQuality,
                              Integer weatherCacheTimeout,
                              Float flatGradientZoneBorderHigh,
                              Float flatGradientZoneBorderLow,
                              Boolean loginRequiredForPromoCode,
                              Integer usersMeRequestGuardInterval
                              )
    {
        // Each assignment is independent, so the order here, which differs from both the parameter
        // list and the field declarations, does not affect the result.
        this.maxGpsPositionAge = maxGpsPositionAge;
        this.maxValidGpsVerticalAccuracy = maxValidGpsVerticalAccuracy;
        this.gpsLostTimeout = gpsLostTimeout;
        this.maxValidGpsAccuracy = maxValidGpsAccuracy;
        this.speedFilterForInvalidAcceleration = speedFilterForInvalidAcceleration;
        this.maxGeoImageSize = maxGeoImageSize;
        this.maxAverageFilterDistanceFactor = maxAverageFilterDistanceFactor;
        this.liveTracking = liveTracking;
        this.useDradatroElevationService = useDradatroElevationService;
		this.adRequestInterval = adRequestInterval;
		this.goodGpsAccuracy = goodGpsAccuracy;
		this.elevationServiceRefreshRate = elevationServiceRefreshRate;
		this.elevationServiceCanyonThreshold = elevationServiceCanyonThreshold;
		this.trainingPlanMobilePurchaseEnabled = trainingPlanMobilePurchaseEnabled;
		this.showRateDialog = showRateDialog;
		this.hrmDongleNoiseThreshold = hrmDongleNoiseThreshold;
		this.invalidSpeedGuardInterval = invalidSpeedGuardInterval;
        this.enableCrossPromoScreen = enableCrossPromoScreen;
		this.upsellingAdFrequencySessionCompleted = upsellingAdFrequencySessionCompleted;
		this.autoPause = autoPause;
		// The parameter carries an "is" prefix but lands in goodGpsModuleQuality. A search for the
		// field name will not find it at this call site.
		this.goodGpsModuleQuality = isGoodGpsModuleQuality;
		this.weatherCacheTimeout = weatherCacheTimeout;
		this.flatGradientZoneBorderHigh = flatGradientZoneBorderHigh;
		this.flatGradientZoneBorderLow = flatGradientZoneBorderLow;
		this.loginRequiredForPromoCode = loginRequiredForPromoCode;
		this.usersMeRequestGuardInterval = usersMeRequestGuardInterval;
    }

	public int getMaxGpsPositionAge()
	{
		return maxGpsPositionAge;
	}

	/**
	 * Sets the maximum GPS position age
	 * @param age
	 */
	public void setMaxGpsPositionAge(int age)
	{
		this.maxGpsPositionAge = age;
	}

	/**
	 * @return the gpsLostTimeout
	 */
	public int getGpsLostTimeout() {
		return gpsLostTimeout;
	}

	/**
	 * @param gpsLostTimeout the gpsLostTimeout to set
	 */
	public void setGpsLostTimeout(int gpsLostTimeout) {
		this.gpsLostTimeout = gpsLostTimeout;
	}

	/**
	 * @return the maxValidGpsAccuracy
	 */
	public int getMaxValidGpsAccuracy() {
		return maxValidGpsAccuracy;
	}

	/**
	 * @param maxValidGpsAccuracy the maxValidGpsAccuracy to set
	 */
	public void setMaxValidGpsAccuracy(int maxValidGpsAccuracy) {
		this.maxValidGpsAccuracy = maxValidGpsAccuracy;
	}

	/**
	 * @return the speedFilterForInvalidAcceleration
	 */
	public float getSpeedFilterForInvalidAcceleration() {
		return speedFilterForInvalidAcceleration;
	}

	/**
	 * @param speedFilterForInvalidAcceleration the speedFilterForInvalidAcceleration to set
	 */
	public void setSpeedFilterForInvalidAcceleration(
			float speedFilterForInvalidAcceleration) {
		this.speedFilterForInvalidAcceleration = speedFilterForInvalidAcceleration;
	}

	/**
	 * No bounds are applied, so a size of 0 or a negative number is stored just as a positive one.
	 */
	public void setMaxGeoImageSize(int maxSize)
	{
		this.maxGeoImageSize = maxSize;
	}

	public int getMaxGeoImageSize()
	{
		return maxGeoImageSize;
	}

	public void setMaxAverageFilterDistanceFactor(float maxAverageFilterDistanceFactor)
	{
		this.maxAverageFilterDistanceFactor = maxAverageFilterDistanceFactor;
	}

	public float getMaxAverageFilterDistanceFactor()
	{
		return maxAverageFilterDistanceFactor;
	}

	/**
	 * Null is accepted here, after which getLiveTracking returns null.
	 */
	public void setLiveTracking(AppLiveTrackingSettings liveTracking)
	{
		this.liveTracking = liveTracking;
	}

	public AppLiveTrackingSettings getLiveTracking()
	{
		return liveTracking;
	}

    public void setUseDradatroElevationService(Boolean value)
    {
        this.useDradatroElevationService = value;
    }

    /**
     * The return type is Boolean, not boolean, so this returns null whenever the field was set to
     * null through the constructor or setter.
     */
    public Boolean isUseDradatroElevationService()
    {
        return useDradatroElevationService;
    }

	/**
	 * Returns null if the constructor or setAdRequestInterval received null; the default instance
	 * holds 60.
	 */
	public Integer getAdRequestInterval() {
		return adRequestInterval;
	}

	public void setAdRequestInterval(Integer adRequestInterval) {
		this.adRequestInterval = adRequestInterval;
	}

	public Integer getGoodGpsAccuracy() {
		return goodGpsAccuracy;
	}

	public void setGoodGpsAccuracy(Integer goodGpsAccuracy) {
		this.goodGpsAccuracy = goodGpsAccuracy;
	}

	public Integer getElevationServiceRefreshRate() {
		return elevationServiceRefreshRate;
	}

	public void setElevationServiceRefreshRate(Integer elevationServiceRefreshRate) {
		this.elevationServiceRefreshRate = elevationServiceRefreshRate;
	}

	public Float getElevationServiceCanyonThreshold() {
		return elevationServiceCanyonThreshold;
	}

	public void setElevationServiceCanyonThreshold(Float elevationServiceCanyonThreshold) {
		this.elevationServiceCanyonThreshold = elevationServiceCanyonThreshold;
	}

	/**
	 * @return the maxValidGpsVerticalAccuracy
	 */
	public int getMaxValidGpsVerticalAccuracy() {
		return maxValidGpsVerticalAccuracy;
	}

	/**
	 * @param maxValidGpsVerticalAccuracy the maxValidGpsVerticalAccuracy to set
	 */
	public void setMaxValidGpsVerticalAccuracy(int maxValidGpsVerticalAccuracy) {
		this.maxValidGpsVerticalAccuracy = maxValidGpsVerticalAccuracy;
	}

	/**
	 * The default instance holds true. This getter uses the get prefix, while the other Boolean
	 * flag with a getter, useDradatroElevationService, uses is.
	 */
	public Boolean getTrainingPlanMobilePurchaseEnabled() {
		return trainingPlanMobilePurchaseEnabled;
	}

	public void setTrainingPlanMobilePurchaseEnabled(
			Boolean trainingPlanMobilePurchaseEnabled) {
		this.trainingPlanMobilePurchaseEnabled = trainingPlanMobilePurchaseEnabled;
	}

	/**
	 * The getter for this field comes after the usersMeRequestGuardInterval accessors rather than
	 * next to its setter.
	 */
	public void setShowRateDialog(Boolean showRateDialog) {
		this.showRateDialog = showRateDialog;
	}

	/**
	 * The default of 30000 arrives through the last parameter of the long constructor, even though
	 * the field is declared near the middle of the list.
	 */
	public void setUsersMeRequestGuardInterval(
			Integer usersMeRequestGuardInterval) {
		this.usersMeRequestGuardInterval = usersMeRequestGuardInterval;
	}

	public Integer getUsersMeRequestGuardInterval() {
		return usersMeRequestGuardInterval;
	}

	public Boolean getShowRateDialog() {
		return showRateDialog;
	}

	/**
	 * Default instance value is 10000. No range check is applied here.
	 */
	public void setHrmDongleNoiseThreshold(Integer hrmDongleNoiseThreshold) {
		this.hrmDongleNoiseThreshold = hrmDongleNoiseThreshold;
	}

	public Integer getHrmDongleNoiseThreshold() {
		return hrmDongleNoiseThreshold;
	}

	public void setInvalidSpeedGuardInterval(Integer invalidSpeedGuardInterval) {
		this.invalidSpeedGuardInterval = invalidSpeedGuardInterval;
	}

	public Integer getInvalidSpeedGuardInterval() {
		return invalidSpeedGuardInterval;
	}

    /**
     * The default instance holds true. Null is stored as is and is returned by
     * getEnableCrossPromoScreen.
     */
    public void setEnableCrossPromoScreen(Boolean enableCrossPromoScreen) {
        this.enableCrossPromoScreen = enableCrossPromoScreen;
    }

    public Boolean getEnableCrossPromoScreen() {
        return enableCrossPromoScreen;
    }

    /**
     * The default instance holds 0, the only zero among the numeric defaults.
     */
    public void setUpsellingAdFrequencySessionCompleted(Integer upsellingAdFrequencySessionCompleted) {
        this.upsellingAdFrequencySessionCompleted = upsellingAdFrequencySessionCompleted;
    }

    public Integer getUpsellingAdFrequencySessionCompleted() {
        return upsellingAdFrequencySessionCompleted;
    }

	/**
	 * Replaces the reference wholesale. Code still holding the previous AutoPauseSettings keeps
	 * seeing that old object.
	 */
	public void setAutoPause(AutoPauseSettings autoPause) {
		this.autoPause = autoPause;
	}

	public AutoPauseSettings getAutoPause() {
		return autoPause;
	}

	/**
	 * The setter name matches the field, unlike the constructor parameter isGoodGpsModuleQuality
	 * that feeds the same field.
	 */
	public void setGoodGpsModuleQuality(Boolean goodGpsModuleQuality) {
		this.goodGpsModuleQuality = goodGpsModuleQuality;
	}

	public Boolean getGoodGpsModuleQuality() {
		return goodGpsModuleQuality;
	}

	/**
	 * Overwrites the DEFAULT_WEATHER_CACHE_TIMEOUT value of 3600 that the no-arg constructor
	 * assigns.
	 */
	public void setWeatherCacheTimeout(Integer weatherCacheTimeout) {
		this.weatherCacheTimeout = weatherCacheTimeout;
	}

	public Integer getWeatherCacheTimeout() {
		return weatherCacheTimeout;
	}

	/**
	 * Defaults are 2.0 for this border and -2.0 for the low border, symmetric around zero.
	 */
	public Float getFlatGradientZoneBorderHigh()
	{
		return flatGradientZoneBorderHigh;
	}

	public void setFlatGradientZoneBorderHigh(Float flatGradientZoneBorderHigh)
	{
		this.flatGradientZoneBorderHigh = flatGradientZoneBorderHigh;
	}

	public Float getFlatGradientZoneBorderLow()
	{
		return flatGradientZoneBorderLow;
	}

	/**
	 * This setter and setFlatGradientZoneBorderHigh work independently. Nothing here keeps the low
	 * border below the high one, so setting low to 3.0 while high stays 2.0 is stored without
	 * complaint.
	 */
	public void setFlatGradientZoneBorderLow(Float flatGradientZoneBorderLow)
	{
		this.flatGradientZoneBorderLow = flatGradientZoneBorderLow;
	}

	/**
	 * Default instance holds true, passed as the second-to-last argument of the long constructor.
	 */
	public Boolean getLoginRequiredForPromoCode() {
		return loginRequiredForPromoCode;
	}

	public void setLoginRequiredForPromoCode(Boolean loginRequiredForPromoCode) {
		this.loginRequiredForPromoCode = loginRequiredForPromoCode;
	}

	/**
	 * Returns null for any instance built by either constructor until setEnableElnetec has been
	 * called.
	 */
	public Boolean getEnableElnetec() {
		return enableElnetec;
	}

	public void setEnableElnetec(Boolean enableElnetec) {
		this.enableElnetec = enableElnetec;
	}
}
