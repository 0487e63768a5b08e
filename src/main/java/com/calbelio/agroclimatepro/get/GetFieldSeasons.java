/*
 * Fetches one field's seasons from the crop-data service on a background thread, then on the main
 * thread parses the JSON into FieldSeason objects appended to the selected field held by the
 * AppDelegate singleton, and tells SelectFieldSeasonViewController whether loading succeeded or
 * failed. get() has to be the entry point, because it sets the context and helper objects that
 * onPostExecute reads before it starts the task with the field id. For each season the parse fills
 * in the commodity and variety, converts values when the app is not metric, and builds the
 * estimated phenology. A simulated phenology replaces the estimated status only when its status
 * code is 200 and its date is not earlier than the estimated status date.
 */
package com.calbelio.agroclimatepro.get;

import android.content.Context;
import android.os.AsyncTask;

import com.calbelio.agroclimatepro.R;
import com.calbelio.agroclimatepro.model.Commodity;
import com.calbelio.agroclimatepro.model.Field;
import com.calbelio.agroclimatepro.model.FieldSeason;
import com.calbelio.agroclimatepro.model.LifeCycle;
import com.calbelio.agroclimatepro.model.Maturity;
import com.calbelio.agroclimatepro.model.PhenologicalStage;
import com.calbelio.agroclimatepro.model.PhenologyModelStatus;
import com.calbelio.agroclimatepro.model.PlantPopulation;
import com.calbelio.agroclimatepro.model.PlantingDepth;
import com.calbelio.agroclimatepro.model.Variety;
import com.calbelio.agroclimatepro.util.AppDelegate;
import com.calbelio.agroclimatepro.util.ConversionMethods;
import com.calbelio.agroclimatepro.util.DateMethods;
import com.calbelio.agroclimatepro.util.DescriptionMethods;
import com.calbelio.agroclimatepro.util.HTTPDataHandler;
import com.calbelio.agroclimatepro.view.SelectFieldSeasonViewController;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because an AsyncTask executes only once, each instance loads seasons a single time, and a reload
 * needs a new instance.
 */
public class GetFieldSeasons extends AsyncTask<String, Void, String> {

	/**
	 * Shared singleton that supplies the service URL, the selected field, unit settings and
	 * formats, and that receives the parsed seasons.
	 */
	AppDelegate appDelegate = AppDelegate.getInstance();

	DateMethods dateMethods = new DateMethods();

	/**
	 * Used on the main thread to read string resources for the synthetic planting stages; it is
	 * null until get() runs.
	 */
	Context mContext;

	/**
	 * Built from the context in get(), so it stays null if execute is called directly.
	 */
	DescriptionMethods descriptionMethods;

	ConversionMethods conversionMethods;

	/**
	 * Only the field's id is used here; the parsed seasons go to appDelegate's selected field, not
	 * to this argument.
	 */
	public void get(Context context, Field field) {

		mContext = context;

		descriptionMethods = new DescriptionMethods(mContext);

		conversionMethods = new ConversionMethods(mContext);

		execute(field.getFieldId());

	}

	@Override
	protected String doInBackground(String... field) {

		// For example, a field id "f1" gives the crop-data base URL followed by
		// "/season/field/f1".
		String url = appDelegate.getCropDataUrl() + "/season/field/" + field[0];

		HTTPDataHandler httpDataHandler = new HTTPDataHandler();

		// onPostExecute treats a null result as a failure.
		return httpDataHandler.GetHTTPData(url);

	}

	@Override
	protected void onPostExecute(String stream) {

		if (stream != null) {

			try {

				// A JSONException from any required key in any season jumps to the catch, and
				// seasons already added to the emptied list stay there.
				JSONObject json = new JSONObject(stream);

				if (json != null) {

					// The old list is replaced before parsing, so reloading does not duplicate
					// seasons.
					appDelegate.getFieldSelected().setFieldSeasons(new ArrayList<FieldSeason>());

					JSONArray fieldSeasons = json.getJSONArray("data");

					for (int i = 0; i < fieldSeasons.length(); i++) {

						JSONObject seasonObj = fieldSeasons.getJSONObject(i);

						FieldSeason fieldSeason = new FieldSeason();

						// The season id is required, while plant population and depth are optional
						// and stay null when absent.
						fieldSeason.setFieldSeasonId(seasonObj.getString("_id"));

						if (seasonObj.has("plantsPerHectare")) {
							fieldSeason.setPlantsPerHectare(seasonObj.getDouble("plantsPerHectare"));
						}

						if (seasonObj.has("plantingDepth")) {
							fieldSeason.setPlantingDepth(seasonObj.getDouble("plantingDepth"));
						}

						// The planting date is a required timestamp, converted through
						// DateMethods.
						fieldSeason.setPlantingDate(dateMethods.timeStampToDate(seasonObj.getLong("plantingDate")));

						// The harvest date may be missing or JSON null, and a phenology block
						// below can still overwrite it.
						if (seasonObj.has("harvestingDate") && !seasonObj.isNull("harvestingDate")) {
							fieldSeason.setHarvestDate(dateMethods.timeStampToDate(seasonObj.getLong("harvestingDate")));
						}

						// getBoolean throws when "irrigated" is missing, so this key is required.
						Boolean irrigated = seasonObj.getBoolean("irrigated");

						// The list order is relied on: entry 1 is the default for non-irrigated
						// seasons and entry 0 replaces it when the season is irrigated.
						fieldSeason.setIrrigationManagement(appDelegate.getIrrigationManagements().get(1));

						if (irrigated) {
							fieldSeason.setIrrigationManagement(appDelegate.getIrrigationManagements().get(0));
						}

						/* Commodity */

						JSONObject commodityObj = seasonObj.getJSONObject("commodity");

						Commodity commodity = new Commodity();

						// The commodity's id, name, varietyMaturity, gdd, chill and phenologyModel
						// keys are all required.
						commodity.setCommodityId(commodityObj.getString("_id"));

						commodity.setName(commodityObj.getString("name"));

						commodity.setMaturityType(commodityObj.getString("varietyMaturity"));

						commodity.setGddBase(commodityObj.getString("gdd"));

						commodity.setChillAccumultion(commodityObj.getBoolean("chill"));

						commodity.setPhenologyModel(commodityObj.getBoolean("phenologyModel"));

						if (commodityObj.has("plantPopulation")) {

							JSONObject plantPopulationObj = commodityObj.getJSONObject("plantPopulation");

							if (plantPopulationObj != null) {

								PlantPopulation plantPopulation = new PlantPopulation();

								plantPopulation.setMinimumPopulation(plantPopulationObj.getDouble("min"));

								plantPopulation.setDefaultPopulation(plantPopulationObj.getDouble("def"));

								plantPopulation.setMaximumPopulation(plantPopulationObj.getDouble("max"));

								plantPopulation.setUnit(plantPopulationObj.getString("unity"));

								// The converted unit starts equal to the server unit, and the
								// imperial conversion below works on the whole object.
								plantPopulation.setUnitConverted(plantPopulationObj.getString("unity"));

								// Populations measured in "hec" step by 1000, and every other unit
								// steps by 1.
								plantPopulation.setStepValue(1.0);

								if (plantPopulation.getUnit().equals("hec")) {
									plantPopulation.setStepValue(1000.0);
								}

								if (!appDelegate.getUsesMetricSystem()) {
									// The converted object replaces the one just built, so the
									// commodity keeps only the user-unit version.
									plantPopulation = conversionMethods.convertPlantPopulation(plantPopulation);
								}

								commodity.setPlantPopulation(plantPopulation);

							}

						}

						if (commodityObj.has("plantingDepth")) {

							JSONObject plantingDepthObj = commodityObj.getJSONObject("plantingDepth");

							if (plantingDepthObj != null) {

								PlantingDepth plantingDepth = new PlantingDepth();

								plantingDepth.setMinimumDepth(plantingDepthObj.getDouble("min"));

								plantingDepth.setDefaultDepth(plantingDepthObj.getDouble("def"));

								plantingDepth.setMaximumDepth(plantingDepthObj.getDouble("max"));

								plantingDepth.setUnit(plantingDepthObj.getString("unity"));

								plantingDepth.setUnitConverted(plantingDepthObj.getString("unity"));

								// Depth always steps by 1 in either unit system.
								plantingDepth.setStepValue(1.0);

								if (!appDelegate.getUsesMetricSystem()) {
									plantingDepth = conversionMethods.convertPlantingDepth(plantingDepth);
								}

								commodity.setPlantingDepth(plantingDepth);

							}

						}

						// A season with no population of its own takes the commodity's default.
						// For example, a default of 80000 becomes the season's value.
						if (fieldSeason.getPlantsPerHectare() == null && commodity.getPlantPopulation() != null) {

							fieldSeason.setPlantsPerHectare(commodity.getPlantPopulation().getDefaultPopulation());

						}

						// Depth falls back the same way, using the commodity's default depth.
						if (fieldSeason.getPlantingDepth() == null && commodity.getPlantingDepth() != null) {

							fieldSeason.setPlantingDepth(commodity.getPlantingDepth().getDefaultDepth());

						}

						/* Variety */

						JSONObject varietyObj = seasonObj.getJSONObject("variety");

						Variety variety = new Variety();

						// The variety's id, name and type are required, while maturity and its
						// lifeCycle and code are each optional.
						variety.setVarietyId(varietyObj.getString("_id"));

						variety.setName(varietyObj.getString("name"));

						variety.setType(varietyObj.getString("type"));

						if (varietyObj.has("maturity")) {

							JSONObject maturityObj = varietyObj.getJSONObject("maturity");

							if (maturityObj != null) {

								if (maturityObj.has("lifeCycle")) {

									LifeCycle lifeCycle = new LifeCycle();

									lifeCycle.setName(maturityObj.getString("lifeCycle"));

									variety.setLifeCycle(lifeCycle);

								}

								if (maturityObj.has("code")) {

									Maturity maturity = new Maturity();

									// Once "code" is present, its type object must carry both a
									// name and an abbr.
									maturity.setName(maturityObj.getJSONObject("code").getJSONObject("type").getString("name"));

									maturity.setAbbreviation(maturityObj.getJSONObject("code").getJSONObject("type").getString("abbr"));

									// MG values use the one-precision format and CRM values the
									// zero-precision format. Any other abbreviation gets no value
									// format here.
									if (maturity.getAbbreviation().equals("MG")) {
										maturity.setValueFormat(appDelegate.getPrecisionFormatOne());
									}

									if (maturity.getAbbreviation().equals("CRM")) {
										maturity.setValueFormat(appDelegate.getPrecisionFormatZero());
									}

									maturity.setValue(maturityObj.getJSONObject("code").getDouble("value"));

									variety.setMaturity(maturity);

								}

							}

						}

						// These are attached before the unit conversion block because that block
						// reads the population and depth through fieldSeason.getCommodity().
						fieldSeason.setCommodity(commodity);

						fieldSeason.setVariety(variety);

						/* Unit conversion */

						if (!appDelegate.getUsesMetricSystem()) {

							// Converts the season's own values in place. "hec" populations go
							// per-acre and are rounded to thousands, "m2" populations go to square
							// feet, and any other unit is left as is. A commodity default copied
							// above is already converted.
							if (fieldSeason.getCommodity().getPlantPopulation() != null && seasonObj.has("plantsPerHectare")) {

								if (fieldSeason.getCommodity().getPlantPopulation().getUnit().equals("hec")) {

									// This runs only when the server sent the season's own
									// population, which the has() check above ensures.
									fieldSeason.setPlantsPerHectare(conversionMethods.roundToThousands(conversionMethods.acreToHectare(fieldSeason.getPlantsPerHectare())));

								}

								if (fieldSeason.getCommodity().getPlantPopulation().getUnit().equals("m2")) {

									fieldSeason.setPlantsPerHectare(conversionMethods.squaredFeetToSquaredMeters(fieldSeason.getPlantsPerHectare()));

								}

							}

							if (fieldSeason.getCommodity().getPlantingDepth() != null && seasonObj.has("plantingDepth")) {

								// Only a depth that came from the server is converted, so a
								// default already converted is not converted a second time.
								fieldSeason.setPlantingDepth(conversionMethods.centimetersToInches(fieldSeason.getPlantingDepth()));

							}

						}

						/* Phenology estimated */

						JSONObject phenologyObj = seasonObj.getJSONObject("phenology");

						// The "phenology" object and its "estimated" block are required, and
						// getJSONObject throws if either is missing.
						JSONObject estimatedPhenologyObj = phenologyObj.getJSONObject("estimated");

						PhenologyModelStatus phenologyModelStatus = new PhenologyModelStatus();

						// The status id starts at 0, and its description below is derived from
						// that 0.
						phenologyModelStatus.setStatusId(0);

						// The fallback status has id 0 and is dated 100 days ago. A recent
						// simulated status can then pass the date check below even when the
						// estimated block carries no status.
						phenologyModelStatus.setDate(dateMethods.datePlusDays(new Date(), -100));

						phenologyModelStatus.setDescr(descriptionMethods.setDescriptionStatus(phenologyModelStatus.getStatusId()));

						if (estimatedPhenologyObj != null) {

							// The estimated list becomes empty but non-null even when no stages
							// follow.
							fieldSeason.setEstimatedPhenology(new ArrayList<PhenologicalStage>());

							if (estimatedPhenologyObj.has("status")) {

								// A present status replaces both the fallback id and the fallback
								// date, then its description is recomputed.
								phenologyModelStatus.setStatusId(estimatedPhenologyObj.getJSONObject("status").getInt("code"));

								phenologyModelStatus.setDate(dateMethods.timeStampToDate(estimatedPhenologyObj.getJSONObject("status").getLong("date")));

								phenologyModelStatus.setDescr(descriptionMethods.setDescriptionStatus(phenologyModelStatus.getStatusId()));

							}

							// Always stored, because the simulated stages' date check reads this status's date.
							fieldSeason.setPhenologyModelStatus(phenologyModelStatus);

							// The "stages" array is required inside the estimated block.
							JSONArray estimatedStages = estimatedPhenologyObj.getJSONArray("stages");

							if (estimatedStages != null && estimatedStages.length() > 0) {

								fieldSeason.setEstimatedPhenology(new ArrayList<PhenologicalStage>());

								/* Planting date stage */

								PhenologicalStage phenologicalStageP = new PhenologicalStage();

								// A synthetic planting stage with id "0" is put first, with its
								// min, avg and max start all equal to the planting date, so the
								// timeline begins at planting.
								phenologicalStageP.setStageId("0");

								phenologicalStageP.setName(mContext.getString(R.string.planting));

								phenologicalStageP.setDescr(mContext.getString(R.string.planting));

								phenologicalStageP.setAbbrv(mContext.getString(R.string.planting));

								phenologicalStageP.setClassification(mContext.getString(R.string.vegetative));

								phenologicalStageP.setStartDateMin(fieldSeason.getPlantingDate());

								phenologicalStageP.setStartDateAvg(fieldSeason.getPlantingDate());

								phenologicalStageP.setStartDateMax(fieldSeason.getPlantingDate());

								fieldSeason.getEstimatedPhenology().add(phenologicalStageP);

								for (int s1 = 0; s1 < estimatedStages.length(); s1++) {

									JSONObject phenologicalStageObj = estimatedStages.getJSONObject(s1);

									JSONObject stageObj = phenologicalStageObj.getJSONObject("stage");

									PhenologicalStage phenologicalStage = new PhenologicalStage();

									phenologicalStage.setStageId(stageObj.getString("_id"));

									phenologicalStage.setName(stageObj.getString("name"));

									phenologicalStage.setDescr(stageObj.getString("description"));

									phenologicalStage.setAbbrv(stageObj.getString("abbrv"));

									phenologicalStage.setClassification(stageObj.getString("classification"));

									// The server's min, med and max timestamps map to the stage's
									// min, avg and max start dates.
									JSONObject dateObj = phenologicalStageObj.getJSONObject("date");

									phenologicalStage.setStartDateMin(dateMethods.timeStampToDate(dateObj.getLong("min")));

									phenologicalStage.setStartDateAvg(dateMethods.timeStampToDate(dateObj.getLong("med")));

									phenologicalStage.setStartDateMax(dateMethods.timeStampToDate(dateObj.getLong("max")));

									fieldSeason.getEstimatedPhenology().add(phenologicalStage);

								}

								// The harvest date is the last stage's average start plus 11 days,
								// replacing any harvestingDate. For example, a last stage starting
								// on the 1st gives a harvest date on the 12th.
								PhenologicalStage lastPhenologicalStage = fieldSeason.getEstimatedPhenology().get(fieldSeason.getEstimatedPhenology().size() - 1);

								fieldSeason.setHarvestDate(dateMethods.datePlusDays(lastPhenologicalStage.getStartDateAvg(), 11));

								// End dates and durations are computed over the whole ordered
								// list, including the planting stage.
								fieldSeason.setEstimatedPhenology(dateMethods.setStagesEndDatesAndDuration(fieldSeason.getEstimatedPhenology()));

								// The list is first split into "V" and "R" groups, and the
								// simplified passes then take those split lists, so this order is
								// needed.
								fieldSeason.setEstimatedPhenologyVegetative(dateMethods.setVegetativeAndReproductiveStages(fieldSeason.getEstimatedPhenology(), "V"));

								fieldSeason.setEstimatedPhenologyReproductive(dateMethods.setVegetativeAndReproductiveStages(fieldSeason.getEstimatedPhenology(), "R"));

								fieldSeason.setEstimatedPhenologyVegetative(dateMethods.setVegetativeAndReproductiveStagesSimplified(fieldSeason.getEstimatedPhenologyVegetative(), "V"));

								fieldSeason.setEstimatedPhenologyReproductive(dateMethods.setVegetativeAndReproductiveStagesSimplified(fieldSeason.getEstimatedPhenologyReproductive(), "R"));

							}

						}

						/* Phenology simulated */

						JSONObject simulatedPhenologyObj = phenologyObj.getJSONObject("simulated");

						// The "simulated" block is required as well.
						if (simulatedPhenologyObj != null) {

							PhenologyModelStatus phenologyModelStatusS = new PhenologyModelStatus();

							phenologyModelStatusS.setStatusId(0);

							// The fallback date is now, and no description is set unless a status
							// is present.
							phenologyModelStatusS.setDate(new Date());

							if (simulatedPhenologyObj.has("status")) {

								phenologyModelStatusS.setStatusId(simulatedPhenologyObj.getJSONObject("status").getInt("code"));

								phenologyModelStatusS.setDate(dateMethods.timeStampToDate(simulatedPhenologyObj.getJSONObject("status").getLong("date")));

								phenologyModelStatusS.setDescr(descriptionMethods.setDescriptionStatus(phenologyModelStatusS.getStatusId()));

							}

							JSONArray simulatedStages = simulatedPhenologyObj.getJSONArray("stages");

							// All four checks must pass: stages exist, the status is 200, and the
							// estimated status is not dated later. For example, an estimated
							// status from 10 days ago and a simulated status from today passes.
							// When any check fails, the simulated lists stay unset and the
							// estimated status is kept.
							if (simulatedStages != null && simulatedStages.length() > 0 && phenologyModelStatusS.getStatusId() == 200 && !fieldSeason.getPhenologyModelStatus().getDate().after(phenologyModelStatusS.getDate())) {

								// The simulated status replaces the estimated one stored above.
								fieldSeason.setPhenologyModelStatus(phenologyModelStatusS);

								fieldSeason.setSimulatedPhenology(new ArrayList<PhenologicalStage>());

								/* Planting date stage */

								PhenologicalStage phenologicalStageP = new PhenologicalStage();

								phenologicalStageP.setStageId("0");

								phenologicalStageP.setName(mContext.getString(R.string.planting));

								phenologicalStageP.setDescr(mContext.getString(R.string.planting));

								phenologicalStageP.setAbbrv(mContext.getString(R.string.planting));

								phenologicalStageP.setClassification(mContext.getString(R.string.vegetative));

								phenologicalStageP.setStartDateMin(fieldSeason.getPlantingDate());

								phenologicalStageP.setStartDateAvg(fieldSeason.getPlantingDate());

								phenologicalStageP.setStartDateMax(fieldSeason.getPlantingDate());

								fieldSeason.getSimulatedPhenology().add(phenologicalStageP);

								for (int s2 = 0; s2 < simulatedStages.length(); s2++) {

									JSONObject phenologicalStageObj = simulatedStages.getJSONObject(s2);

									JSONObject stageObj = phenologicalStageObj.getJSONObject("stage");

									PhenologicalStage phenologicalStage = new PhenologicalStage();

									phenologicalStage.setStageId(stageObj.getString("_id"));

									phenologicalStage.setName(stageObj.getString("name"));

									phenologicalStage.setDescr(stageObj.getString("description"));

									phenologicalStage.setAbbrv(stageObj.getString("abbrv"));

									phenologicalStage.setClassification(stageObj.getString("classification"));

									// A simulated stage carries a single date, which fills min,
									// avg and max alike.
									phenologicalStage.setStartDateMin(dateMethods.timeStampToDate(phenologicalStageObj.getLong("date")));

									phenologicalStage.setStartDateAvg(dateMethods.timeStampToDate(phenologicalStageObj.getLong("date")));

									phenologicalStage.setStartDateMax(dateMethods.timeStampToDate(phenologicalStageObj.getLong("date")));

									fieldSeason.getSimulatedPhenology().add(phenologicalStage);

								}

								PhenologicalStage lastPhenologicalStage = fieldSeason.getSimulatedPhenology().get(fieldSeason.getSimulatedPhenology().size() - 1);

								// This overwrites the estimate-based harvest date, so simulated
								// results take precedence.
								fieldSeason.setHarvestDate(dateMethods.datePlusDays(lastPhenologicalStage.getStartDateAvg(), 11));

								fieldSeason.setSimulatedPhenology(dateMethods.setStagesEndDatesAndDuration(fieldSeason.getSimulatedPhenology()));

								fieldSeason.setSimulatedPhenologyVegetative(dateMethods.setVegetativeAndReproductiveStages(fieldSeason.getSimulatedPhenology(), "V"));

								fieldSeason.setSimulatedPhenologyReproductive(dateMethods.setVegetativeAndReproductiveStages(fieldSeason.getSimulatedPhenology(), "R"));

								fieldSeason.setSimulatedPhenologyVegetative(dateMethods.setVegetativeAndReproductiveStagesSimplified(fieldSeason.getSimulatedPhenologyVegetative(), "V"));

								fieldSeason.setSimulatedPhenologyReproductive(dateMethods.setVegetativeAndReproductiveStagesSimplified(fieldSeason.getSimulatedPhenologyReproductive(), "R"));

							}

						}

						/* Replace field season */

						if (appDelegate.getFieldSeasonSelected() != null && fieldSeason.getFieldSeasonId().equals(appDelegate.getFieldSeasonSelected().getFieldSeasonId())) {

							// A reloaded copy of the selected season replaces the selection,
							// keeping it current, and it gets its field first.
							fieldSeason.setField(appDelegate.getFieldSelected());

							appDelegate.setFieldSeasonSelected(fieldSeason);

						}

						// For example, commodity "Soybean" gives "Soybean " followed by the
						// planting date in the app's month-year format.
						fieldSeason.setName(fieldSeason.getCommodity().getName() + " " + dateMethods.dateToString(fieldSeason.getPlantingDate(), appDelegate.getDateFormatMonthYear()));

						/* Assign field object to field season */

						fieldSeason.setField(appDelegate.getFieldSelected());

						// Seasons are appended in server order to the list emptied at the start.
						appDelegate.getFieldSelected().getFieldSeasons().add(fieldSeason);

					}

					// This is called once, after every season has parsed.
					SelectFieldSeasonViewController.getActivityInstance().fieldSeasonsLoaded();

				} else {

					// This branch and the two below report failure through the same screen
					// callback.
					SelectFieldSeasonViewController.getActivityInstance().fieldSeasonsFailed();

				}

			} catch (JSONException e) {
				// A malformed or incomplete response reports failure, though seasons added before
				// the error stay in the list.
				SelectFieldSeasonViewController.getActivityInstance().fieldSeasonsFailed();
				e.printStackTrace();
			}

		} else {

			// A null response from the HTTP handler is treated as a failure.
			SelectFieldSeasonViewController.getActivityInstance().fieldSeasonsFailed();

		}

	}
}
