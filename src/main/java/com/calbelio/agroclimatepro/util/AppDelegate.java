/*
 * Keeps the values that different parts of the app share in one object. These are endpoint base
 * addresses, date and number patterns, unit labels, numeric limits, timeouts, the user, the items
 * the user has picked, and the lists loaded from the remote service. Callers reach the object
 * through the static getInstance, which builds it on first use and returns that same object
 * afterward, so a value stored through a setter is what every later getter returns. Nothing is
 * computed or validated here: each accessor reads or replaces exactly one field, and lists are
 * handed out and stored by reference. The HTTP verb strings are static, while every other value
 * lives on the instance.
 */
package com.calbelio.agroclimatepro.util;

import android.app.Application;
import android.os.Build;

import com.calbelio.agroclimatepro.model.Commodity;
import com.calbelio.agroclimatepro.model.Contact;
import com.calbelio.agroclimatepro.model.CurrentWeather;
import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.Forecast;
import com.calbelio.agroclimatepro.model.HourlyForecast;
import com.calbelio.agroclimatepro.model.IrrigationManagement;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.model.Message;
import com.calbelio.agroclimatepro.model.ObservedField;
import com.calbelio.agroclimatepro.model.ObservedStation;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.model.SoilType;
import com.calbelio.agroclimatepro.model.State;
import com.calbelio.agroclimatepro.model.StationList;
import com.calbelio.agroclimatepro.model.User;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.model.Weather;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Although this class extends Application, getInstance builds its own object with new and the
 * constructor never stores itself in the static field. Any instance the platform creates on its
 * own therefore holds values separate from the one getInstance returns.
 */
public class AppDelegate  extends Application{

    /**
     * Null until the first getInstance call. Nothing here resets it afterward, so the object and
     * all it holds stay for as long as the class stays loaded.
     */
    private static AppDelegate instance;
    /**
     * These three verbs are static. Their setters therefore change the value for every caller at
     * once, whichever instance they reach it through.
     */
    private static String postMethod = "POST";
    private static String putMethod = "PUT";
    private static String deleteMethod = "DELETE";
    /**
     * Base addresses are stored without a trailing slash, so a path appended to one must begin
     * with its own separator. The setters replace them without any check.
     */
    String weatherUrl = "https://apps.weatherdata.example/api/cds/v1";
    String cropDataUrl = "https://apps.weatherdata.example/api/deprecated/crop";
    /**
     * Latitude and longitude are in degrees. The LatLng constructor clamps latitude to -90..90 and
     * wraps longitude into -180..180, so any LatLng passed to setDefaultMapPosition has already
     * been normalised that way.
     */
    LatLng defaultMapPosition = new LatLng(38.828209, -90.579498);
    /**
     * Boxed Float, so a null stored through setDefaultZoomLevel reaches readers as null rather
     * than as a number.
     */
    Float defaultZoomLevel = 4f;
    /**
     * Device, SDK level and language code (a short lowercase code such as en) are read once, while
     * the field initializers run during construction. A locale change while the app runs is not
     * reflected until setLanguageUser is called.
     */
    String device = Build.DEVICE;
    Integer osVersion = Build.VERSION.SDK_INT;
    String languageUser = Locale.getDefault().getLanguage();
    //  formatos de fechas
    String dateFormat = "dd/MM/yyyy";
    /**
     * The patterns use date-format letters, where case matters. HH is the hour 0-23 and mm is
     * minutes, while MM is the month, so swapping the case of a letter silently changes which
     * field is printed or parsed.
     */
    String dateFormatHour = "dd/MM/yyyy HH:mm";
    String dateFormatMonthDay = "MM/dd";
    /**
     * The persist, API-hour and request patterns put the year first with zero padding, so their
     * strings sort in the same order as the dates they hold. dateFormatApi puts the month first,
     * and dateFormatApiRequest has no separators, giving eight digits.
     */
    String datePersistFormat = "yyyy-MM-dd";
    String dateFormatApi = "MM-dd-yyyy";
    /**
     * EEE gives a short weekday name, and MMM in dateFormatMonthYear gives a short month name.
     * Both texts change with the locale the formatter uses.
     */
    String dateFormatDay = "EEE";
    String dateFormatApiHour = "yyyy-MM-dd HH:mm";
    String dateFormatApiRequest = "yyyyMMdd";
    String dateFormatMonthYear = "MMM yyyy";
    //  descripcion default de un valor nulo
    String nullValueDescription = "_";
    //  unidad de vientos a usar (KM/h o MPH)
    String speedUnit;
    //  unidad de lluvia a usar (CM o IN)
    String rainUnit;
    //  unidad de temperatura a usar (C o F)
    String temperatureUnit;
    //  unidad de chill07 a usar (CH o h)
    String chill07Unit;
    //  unidad de chill7 a usar (CH o h)
    String chill7Unit;
    /**
     * lastUpdate is null until set. It is kept as text rather than as a date, so comparing two
     * values compares characters, not times.
     */
    String lastUpdate;
    //  unidad de area a usar (Ha o ac) para sistema metrico y imperial
    String areaUnit;
    //  unidad de distancia a usar (Km o mi)
    String distanceUnit;
    //  indicacion de sistema metrico o imperial
    Boolean usesMetricSystem  = true;

    //  formato de precisiones
    //  sin decimales (#), 1 decimal (#.#) y 2 decimales (#.##)
    String precisionFormatZero = "#";
    /**
     * Read as DecimalFormat patterns, # marks optional digits: "#.#" turns 3.14159 into 3.1 and
     * 2.0 into 2, and "#.##" turns 3.14159 into 3.14. Default rounding is half-even, so "#" turns
     * 2.5 into 2 and 3.5 into 4.
     */
    String precisionFormatOne = "#.#";
    String precisionFormatTwo = "#.##";
    /**
     * The temperature, rain and GDD-base patterns equal precisionFormatOne but are separate
     * fields, so each can be changed without touching the others.
     */
    String precisionFormatTemp = "#.#";
    String precisionFormatRain = "#.#";
    String precisionFormatGddBase = "#.#";
    /**
     * Five optional decimals. The default longitude -90.579498 would print as -90.5795, because
     * rounding gives -90.57950 and the trailing zero is dropped.
     */
    String precisionFormatCoordinate = "#.#####";

    //  timeout default para conexiones
    Integer defaultTimeOut = 15000;
    //  timeout extendido para conexiones
    Integer extendedTimeOut = 90000;

    //  clases del formato de datos de objetos providos desde la API
    Weather stationSelected;
    /**
     * Observed data for a station and a field. Both are null until set, and the getters return
     * whatever was last stored, with no reload.
     */
    ObservedStation observedStation;
    ObservedField observedField;

    /**
     * Three independent Field slots. Setting one never changes the others, so a caller that wants
     * two of them to hold the same Field must set each one.
     */
    Field fieldSelected;
    Field newField;
    Field fieldSelectedForecast;
    FieldSeason fieldSeasonSelected;
    PhenologicalStage stageSelected;
    /**
     * Holds an ObservedField in its own slot, apart from observedField, so setObservedPhase and
     * setObservedField never overwrite each other.
     */
    ObservedField observedPhase;
    /**
     * The commodity and variety picks start null. newVariety, declared further down, is yet
     * another Variety slot.
     */
    Commodity commoditySelected;
    Variety varietySelected;

    /**
     * Written through setUser but read through getCurrentUser; null until set.
     */
    User user;
    /**
     * The boxed Boolean flags in this class start false, but their setters accept null. A caller
     * that unboxes a getter's result in a condition would then throw NullPointerException.
     */
    Boolean logout = false;

    /**
     * These lists start empty rather than null, so they can be iterated before any load. A setter
     * replaces the whole reference, so a list obtained earlier keeps its old contents and no
     * longer matches the field.
     */
    ArrayList<Weather> weather = new ArrayList<Weather>();
    ArrayList<IrrigationManagement> irrigationManagements = new ArrayList<IrrigationManagement>();
    ArrayList<Contact> contacts = new ArrayList<Contact>();

    /**
     * The catalog lists follow the same rule: empty at first, replaced wholesale by their setters.
     */
    ArrayList<StationList> stationList = new ArrayList<StationList>();
    ArrayList<SoilType> soilTypes = new ArrayList<SoilType>();
    ArrayList<Commodity> commodities = new ArrayList<Commodity>();
    ArrayList<LifeCycle> lifeCycles = new ArrayList<LifeCycle>();

    //  valores extremos por defecto para la densidad de plantas por hectarea
    Double plantsPerHectareMinimumValue = 200d;
    /**
     * The range 200 to 990 in steps of 10 holds 80 values, and the default of 350 sits 15 steps
     * above the minimum. The setters check nothing, so keeping minimum ≤ default ≤ maximum, with
     * the default on a step, is up to the caller.
     */
    Double plantsPerHectareDefaultValue = 350d;
    Double plantsPerHectareMaximumValue = 990d;
    Double plantsPerHectareStepValue = 10d;
    //  valores extremos por defecto para el grupo de madurez
    Double maturityGroupMinimumValue = 0d;
    /**
     * The range 0 to 10 in steps of 0.1 is 100 steps, and the default of 5.4 is step 54. Since 0.1
     * has no exact binary form, a value built by adding steps may differ slightly from 5.4, so
     * equality tests against it need a tolerance.
     */
    Double maturityGroupDefaultValue = 5.4d;
    Double maturityGroupMaximumValue = 10d;
    Double maturityGroupStepValue = 0.1d;
    //  valores extremos por defecto para la madurez relativa comparativa
    Double comparativeRelativeMaturityMinimumValue = 50d;
    /**
     * The range 50 to 150 in steps of 1 gives 101 whole-number values, with the default of 95
     * sitting 45 steps above the minimum.
     */
    Double comparativeRelativeMaturityDefaultValue = 95d;
    Double comparativeRelativeMaturityMaximumValue = 150d;
    Double comparativeRelativeMaturityStepValue = 1d;

    // indica si se esta aniadiendo un nuevo campo
    Boolean addingNewField = false;
    // indica si se desea ver en satelite el mapa
    Boolean satelliteMap = false;

    //mensaje del servidor
    ArrayList<Message> messages;

    /**
     * Kept apart from fieldSeasonSelected, so setting a new season leaves the selected one as it
     * was.
     */
    FieldSeason newFieldSeason;

    //  previsiones
    String forecastUrl = "https://apps.weatherdata.example/api/deprecated/nwsforecast";
    /**
     * currentWeather is null until set, while the hourly and daily forecast lists start empty.
     */
    CurrentWeather currentWeather;
    ArrayList<HourlyForecast> hourlyForecast = new ArrayList<HourlyForecast>();
    ArrayList<Forecast> forecast = new ArrayList<Forecast>();
    /**
     * The station and field forecast targets are separate slots. isFieldForecast, false at first,
     * is a plain flag that nothing here links to either slot.
     */
    Weather stationSelectForecast;
    Boolean isFieldForecast = false;

    /**
     * Starts empty, like the other lists, and is replaced wholesale by setStationsByState.
     */
    ArrayList<State> stationsByState = new ArrayList<State>();

    /**
     * On the first call, the object is built with new and stored; later calls return that same
     * object. Because the field initializers run in that construction, the device, SDK and
     * language values reflect the moment of the first call.
     */
    public static AppDelegate getInstance(){
        if (instance == null){
            instance = new AppDelegate();
        }
        return instance;
    }

    /**
     * messages is the only list without an initializer at its declaration, so it is created here.
     * Without this line getMessages would return null until setMessages ran.
     */
    public AppDelegate(){
        messages = new ArrayList<>();
    }


    /**
     * Static, so callers can read the verb without going through getInstance.
     */
    public static String getPostMethod() {
        return postMethod;
    }

    public static String getPutMethod() {
        return putMethod;
    }

    public static String getDeleteMethod() {
        return deleteMethod;
    }

    /**
     * Returns the stored string as it is. setWeatherUrl changes the base for every later reader.
     */
    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getCropDataUrl() {
        return cropDataUrl;
    }

    public void setCropDataUrl(String cropDataUrl) {
        this.cropDataUrl = cropDataUrl;
    }

    public LatLng getDefaultMapPosition() {
        return defaultMapPosition;
    }

    public void setDefaultMapPosition(LatLng defaultMapPosition) {
        this.defaultMapPosition = defaultMapPosition;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Integer getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(Integer osVersion) {
        this.osVersion = osVersion;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormatHour() {
        return dateFormatHour;
    }

    public void setDateFormatHour(String dateFormatHour) {
        this.dateFormatHour = dateFormatHour;
    }

    public String getDateFormatMonthDay() {
        return dateFormatMonthDay;
    }

    public void setDateFormatMonthDay(String dateFormatMonthDay) {
        this.dateFormatMonthDay = dateFormatMonthDay;
    }

    public String getDatePersistFormat() {
        return datePersistFormat;
    }

    public void setDatePersistFormat(String datePersistFormat) {
        this.datePersistFormat = datePersistFormat;
    }

    public String getDateFormatApi() {
        return dateFormatApi;
    }

    public void setDateFormatApi(String dateFormatApi) {
        this.dateFormatApi = dateFormatApi;
    }

    public String getDateFormatDay() {
        return dateFormatDay;
    }

    public void setDateFormatDay(String dateFormatDay) {
        this.dateFormatDay = dateFormatDay;
    }

    public String getDateFormatApiHour() {
        return dateFormatApiHour;
    }

    public void setDateFormatApiHour(String dateFormatApiHour) {
        this.dateFormatApiHour = dateFormatApiHour;
    }

    public String getDateFormatApiRequest() {
        return dateFormatApiRequest;
    }

    public void setDateFormatApiRequest(String dateFormatApiRequest) {
        this.dateFormatApiRequest = dateFormatApiRequest;
    }

    /**
     * Returns the live list, not a copy, so items a caller adds or removes through it are seen by
     * every other reader.
     */
    public ArrayList<Weather> getWeather() {
        return weather;
    }

    /**
     * Replaces the reference; a null argument makes later getWeather calls return null.
     */
    public void setWeather(ArrayList<Weather> weather) {
        this.weather = weather;
    }

    public Weather getStationSelected() {
        return stationSelected;
    }

    public void setStationSelected(Weather stationSelected) {
        this.stationSelected = stationSelected;
    }

    /**
     * The text shown for an absent value. Changing it here changes it for every reader at once.
     */
    public String getNullValueDescription() {
        return nullValueDescription;
    }

    public void setNullValueDescription(String nullValueDescription) {
        this.nullValueDescription = nullValueDescription;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public String getRainUnit() {
        return rainUnit;
    }

    public void setRainUnit(String rainUnit) {
        this.rainUnit = rainUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public String getChill07Unit() {
        return chill07Unit;
    }

    public void setChill07Unit(String chill07Unit) {
        this.chill07Unit = chill07Unit;
    }

    public String getChill7Unit() {
        return chill7Unit;
    }

    public void setChill7Unit(String chill7Unit) {
        this.chill7Unit = chill7Unit;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    /**
     * usesMetricSystem starts true while every unit label starts null, and nothing here keeps them
     * in step. After changing the system, the unit setters must also be called for the labels to
     * match it.
     */
    public Boolean getUsesMetricSystem() {
        return usesMetricSystem;
    }

    public void setUsesMetricSystem(Boolean usesMetricSystem) {
        this.usesMetricSystem = usesMetricSystem;
    }

    public String getPrecisionFormatZero() {
        return precisionFormatZero;
    }

    public void setPrecisionFormatZero(String precisionFormatZero) {
        this.precisionFormatZero = precisionFormatZero;
    }

    public String getPrecisionFormatOne() {
        return precisionFormatOne;
    }

    public void setPrecisionFormatOne(String precisionFormatOne) {
        this.precisionFormatOne = precisionFormatOne;
    }

    public String getPrecisionFormatTwo() {
        return precisionFormatTwo;
    }

    public void setPrecisionFormatTwo(String precisionFormatTwo) {
        this.precisionFormatTwo = precisionFormatTwo;
    }

    public String getPrecisionFormatTemp() {
        return precisionFormatTemp;
    }

    public void setPrecisionFormatTemp(String precisionFormatTemp) {
        this.precisionFormatTemp = precisionFormatTemp;
    }

    public String getPrecisionFormatRain() {
        return precisionFormatRain;
    }

    public void setPrecisionFormatRain(String precisionFormatRain) {
        this.precisionFormatRain = precisionFormatRain;
    }

    public String getPrecisionFormatGddBase() {
        return precisionFormatGddBase;
    }

    public void setPrecisionFormatGddBase(String precisionFormatGddBase) {
        this.precisionFormatGddBase = precisionFormatGddBase;
    }

    /**
     * Returns null before setUser runs, or after a caller stores null.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ObservedStation getObservedStation() {
        return observedStation;
    }

    public void setObservedStation(ObservedStation observedStation) {
        this.observedStation = observedStation;
    }

    public Field getFieldSelected() {
        return fieldSelected;
    }

    public void setFieldSelected(Field fieldSelected) {
        this.fieldSelected = fieldSelected;
    }

    public FieldSeason getFieldSeasonSelected() {
        return fieldSeasonSelected;
    }

    public void setFieldSeasonSelected(FieldSeason fieldSeasonSelected) {
        this.fieldSeasonSelected = fieldSeasonSelected;
    }

    public ArrayList<IrrigationManagement> getIrrigationManagements() {
        return irrigationManagements;
    }

    public void setIrrigationManagements(ArrayList<IrrigationManagement> irrigationManagements) {
        this.irrigationManagements = irrigationManagements;
    }

    public ObservedField getObservedField() {
        return observedField;
    }

    public void setObservedField(ObservedField observedField) {
        this.observedField = observedField;
    }

    public PhenologicalStage getStageSelected() {
        return stageSelected;
    }

    public void setStageSelected(PhenologicalStage stageSelected) {
        this.stageSelected = stageSelected;
    }

    public ObservedField getObservedPhase() {
        return observedPhase;
    }

    public void setObservedPhase(ObservedField observedPhase) {
        this.observedPhase = observedPhase;
    }

    public String getPrecisionFormatCoordinate() {
        return precisionFormatCoordinate;
    }

    public void setPrecisionFormatCoordinate(String precisionFormatCoordinate) {
        this.precisionFormatCoordinate = precisionFormatCoordinate;
    }

    public Field getNewField() {
        return newField;
    }

    public void setNewField(Field newField) {
        this.newField = newField;
    }

    public ArrayList<StationList> getStationList() {
        return stationList;
    }

    public void setStationList(ArrayList<StationList> stationList) {
        this.stationList = stationList;
    }

    public ArrayList<SoilType> getSoilTypes() {
        return soilTypes;
    }

    public void setSoilTypes(ArrayList<SoilType> soilTypes) {
        this.soilTypes = soilTypes;
    }

    public ArrayList<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(ArrayList<Commodity> commodities) {
        this.commodities = commodities;
    }

    public Commodity getCommoditySelected() {
        return commoditySelected;
    }

    public void setCommoditySelected(Commodity commoditySelected) {
        this.commoditySelected = commoditySelected;
    }

    public Variety getVarietySelected() {
        return varietySelected;
    }

    public void setVarietySelected(Variety varietySelected) {
        this.varietySelected = varietySelected;
    }

    public Variety getNewVariety() {
        return newVariety;
    }

    public void setNewVariety(Variety newVariety) {
        this.newVariety = newVariety;
    }

    /**
     * Declared after its accessors, which Java allows. As an object field it starts null.
     */
    Variety newVariety;

    /**
     * The step value has no link to the minimum and maximum getters below. Each is stored and read
     * on its own.
     */
    public Double getPlantsPerHectareStepValue() {
        return plantsPerHectareStepValue;
    }

    public void setPlantsPerHectareStepValue(Double plantsPerHectareStepValue) {
        this.plantsPerHectareStepValue = plantsPerHectareStepValue;
    }

    public Double getMaturityGroupMinimumValue() {
        return maturityGroupMinimumValue;
    }

    public void setMaturityGroupMinimumValue(Double maturityGroupMinimumValue) {
        this.maturityGroupMinimumValue = maturityGroupMinimumValue;
    }

    public Double getMaturityGroupDefaultValue() {
        return maturityGroupDefaultValue;
    }

    public void setMaturityGroupDefaultValue(Double maturityGroupDefaultValue) {
        this.maturityGroupDefaultValue = maturityGroupDefaultValue;
    }

    public Double getMaturityGroupMaximumValue() {
        return maturityGroupMaximumValue;
    }

    public void setMaturityGroupMaximumValue(Double maturityGroupMaximumValue) {
        this.maturityGroupMaximumValue = maturityGroupMaximumValue;
    }

    public Double getMaturityGroupStepValue() {
        return maturityGroupStepValue;
    }

    public void setMaturityGroupStepValue(Double maturityGroupStepValue) {
        this.maturityGroupStepValue = maturityGroupStepValue;
    }

    public Double getComparativeRelativeMaturityMinimumValue() {
        return comparativeRelativeMaturityMinimumValue;
    }

    public void setComparativeRelativeMaturityMinimumValue(Double comparativeRelativeMaturityMinimumValue) {
        this.comparativeRelativeMaturityMinimumValue = comparativeRelativeMaturityMinimumValue;
    }

    public Double getComparativeRelativeMaturityDefaultValue() {
        return comparativeRelativeMaturityDefaultValue;
    }

    public void setComparativeRelativeMaturityDefaultValue(Double comparativeRelativeMaturityDefaultValue) {
        this.comparativeRelativeMaturityDefaultValue = comparativeRelativeMaturityDefaultValue;
    }

    public Double getComparativeRelativeMaturityMaximumValue() {
        return comparativeRelativeMaturityMaximumValue;
    }

    public void setComparativeRelativeMaturityMaximumValue(Double comparativeRelativeMaturityMaximumValue) {
        this.comparativeRelativeMaturityMaximumValue = comparativeRelativeMaturityMaximumValue;
    }

    public Double getComparativeRelativeMaturityStepValue() {
        return comparativeRelativeMaturityStepValue;
    }

    public void setComparativeRelativeMaturityStepValue(Double comparativeRelativeMaturityStepValue) {
        this.comparativeRelativeMaturityStepValue = comparativeRelativeMaturityStepValue;
    }

    public Double getPlantsPerHectareMinimumValue() {
        return plantsPerHectareMinimumValue;
    }

    public void setPlantsPerHectareMinimumValue(Double plantsPerHectareMinimumValue) {
        this.plantsPerHectareMinimumValue = plantsPerHectareMinimumValue;
    }

    public Double getPlantsPerHectareDefaultValue() {
        return plantsPerHectareDefaultValue;
    }

    public void setPlantsPerHectareDefaultValue(Double plantsPerHectareDefaultValue) {
        this.plantsPerHectareDefaultValue = plantsPerHectareDefaultValue;
    }

    public Double getPlantsPerHectareMaximumValue() {
        return plantsPerHectareMaximumValue;
    }

    public void setPlantsPerHectareMaximumValue(Double plantsPerHectareMaximumValue) {
        this.plantsPerHectareMaximumValue = plantsPerHectareMaximumValue;
    }

    public ArrayList<LifeCycle> getLifeCycles() {
        return lifeCycles;
    }

    public void setLifeCycles(ArrayList<LifeCycle> lifeCycles) {
        this.lifeCycles = lifeCycles;
    }

    public Boolean getAddingNewField() {
        return addingNewField;
    }

    public void setAddingNewField(Boolean addingNewField) {
        this.addingNewField = addingNewField;
    }

    public FieldSeason getNewFieldSeason() {
        return newFieldSeason;
    }

    public void setNewFieldSeason(FieldSeason newFieldSeason) {
        this.newFieldSeason = newFieldSeason;
    }

    /**
     * Both timeouts are Integers, with the extended one six times the default (90000 against
     * 15000). Nothing here chooses between them.
     */
    public Integer getDefaultTimeOut() {
        return defaultTimeOut;
    }

    public void setDefaultTimeOut(Integer defaultTimeOut) {
        this.defaultTimeOut = defaultTimeOut;
    }

    public Integer getExtendedTimeOut() {
        return extendedTimeOut;
    }

    public void setExtendedTimeOut(Integer extendedTimeOut) {
        this.extendedTimeOut = extendedTimeOut;
    }

    /**
     * The forecast base address is kept apart from weatherUrl and cropDataUrl, so changing one
     * leaves the others unchanged.
     */
    public String getForecastUrl() {
        return forecastUrl;
    }

    public void setForecastUrl(String forecastUrl) {
        this.forecastUrl = forecastUrl;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public ArrayList<HourlyForecast> getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(ArrayList<HourlyForecast> hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }

    public ArrayList<Forecast> getForecast() {
        return forecast;
    }

    public void setForecast(ArrayList<Forecast> forecast) {
        this.forecast = forecast;
    }

    public Weather getStationSelectForecast() {
        return stationSelectForecast;
    }

    public void setStationSelectForecast(Weather stationSelectForecast) {
        this.stationSelectForecast = stationSelectForecast;
    }

    public Field getFieldSelectedForecast() {
        return fieldSelectedForecast;
    }

    public void setFieldSelectedForecast(Field fieldSelectedForecast) {
        this.fieldSelectedForecast = fieldSelectedForecast;
    }

    /**
     * This getter and setter drop the "is" prefix of isFieldForecast, so callers reach the flag as
     * getFieldForecast and setFieldForecast.
     */
    public Boolean getFieldForecast() {
        return isFieldForecast;
    }

    public void setFieldForecast(Boolean fieldForecast) {
        isFieldForecast = fieldForecast;
    }

    public ArrayList<State> getStationsByState() {
        return stationsByState;
    }

    public void setStationsByState(ArrayList<State> stationsByState) {
        this.stationsByState = stationsByState;
    }

    /**
     * Static: changes the POST verb for every instance at once, as do the PUT and DELETE setters
     * below.
     */
    public static void setPostMethod(String postMethod) {
        AppDelegate.postMethod = postMethod;
    }

    public static void setPutMethod(String putMethod) {
        AppDelegate.putMethod = putMethod;
    }

    public static void setDeleteMethod(String deleteMethod) {
        AppDelegate.deleteMethod = deleteMethod;
    }

    public Float getDefaultZoomLevel() {
        return defaultZoomLevel;
    }

    public void setDefaultZoomLevel(Float defaultZoomLevel) {
        this.defaultZoomLevel = defaultZoomLevel;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Starts false. It is only stored here, and reading or writing it changes nothing else.
     */
    public Boolean getSatelliteMap() {
        return satelliteMap;
    }

    public void setSatelliteMap(Boolean satelliteMap) {
        this.satelliteMap = satelliteMap;
    }

    /**
     * Non-null from construction because the constructor creates it, unless setMessages later
     * stores null.
     */
    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    public String getDateFormatMonthYear() {
        return dateFormatMonthYear;
    }

    public void setDateFormatMonthYear(String dateFormatMonthYear) {
        this.dateFormatMonthYear = dateFormatMonthYear;
    }

    /**
     * Starts false and stays at whatever was last stored, since nothing here resets it.
     */
    public Boolean getLogout() {
        return logout;
    }

    public void setLogout(Boolean logout) {
        this.logout = logout;
    }
}
