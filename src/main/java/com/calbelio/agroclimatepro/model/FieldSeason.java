/*
 * Holds one planting season on a field: planting and harvest dates, density, depth, the linked
 * commodity, variety and field, and phenology in three series (estimated, simulated and observed).
 * Each series is kept as a full list plus vegetative and reproductive lists, nine lists in all,
 * which the constructor starts empty; the remaining fields start null. Getters hand out the stored
 * lists themselves and setters replace them. Nothing here keeps a full list in step with its two
 * parts, or checks that the current stage belongs to any of them.
 */
package com.calbelio.agroclimatepro.model;

import java.util.ArrayList;
import java.util.Date;

public class FieldSeason {
    String fieldSeasonId;
    String name;
    /**
     * Wrapper Doubles, so an unset density or depth reads as null rather than 0.
     */
    Double plantsPerHectare;
    /**
     * Depth here is a bare number, whereas Commodity holds a PlantingDepth object.
     */
    Double plantingDepth;
    /**
     * Both dates are null until set, and nothing here requires harvest to follow planting.
     */
    Date plantingDate;
    Date harvestDate;
    /**
     * References to other model objects, stored as given without copying.
     */
    IrrigationManagement irrigationManagement;
    Commodity commodity;
    Variety variety;
    Field field;
    /**
     * The estimated series: the full list followed by its vegetative and reproductive parts. The
     * simulated and observed groups below follow the same pattern.
     */
    ArrayList<PhenologicalStage> estimatedPhenology;
    ArrayList<PhenologicalStage> estimatedPhenologyVegetative;
    ArrayList<PhenologicalStage> estimatedPhenologyReproductive;
    ArrayList<PhenologicalStage> simulatedPhenology;
    ArrayList<PhenologicalStage> simulatedPhenologyVegetative;
    ArrayList<PhenologicalStage> simulatedPhenologyReproductive;
    ArrayList<PhenologicalStage> observedPhenology;
    ArrayList<PhenologicalStage> observedPhenologyVegetative;
    ArrayList<PhenologicalStage> observedPhenologyReproductive;
    /**
     * Held apart from the lists, so it can be set to a stage that is in none of them.
     */
    PhenologicalStage currentPhenologicalStage;
    /**
     * Null until set, since the constructor does not create one.
     */
    PhenologyModelStatus phenologyModelStatus;

    /**
     * Only the nine phenology lists are created; a new FieldSeason has no commodity, variety,
     * field or dates.
     */
    public FieldSeason() {
        estimatedPhenology = new ArrayList<>();
        estimatedPhenologyVegetative = new ArrayList<>();
        estimatedPhenologyReproductive = new ArrayList<>();

        simulatedPhenology = new ArrayList<>();
        simulatedPhenologyVegetative = new ArrayList<>();
        simulatedPhenologyReproductive = new ArrayList<>();

        observedPhenology = new ArrayList<>();
        observedPhenologyVegetative = new ArrayList<>();
        observedPhenologyReproductive = new ArrayList<>();
    }

    public String getFieldSeasonId() {
        return fieldSeasonId;
    }

    public void setFieldSeasonId(String fieldSeasonId) {
        this.fieldSeasonId = fieldSeasonId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPlantsPerHectare() {
        return plantsPerHectare;
    }

    public void setPlantsPerHectare(Double plantsPerHectare) {
        this.plantsPerHectare = plantsPerHectare;
    }

    public Double getPlantingDepth() {
        return plantingDepth;
    }

    public void setPlantingDepth(Double plantingDepth) {
        this.plantingDepth = plantingDepth;
    }

    public Date getPlantingDate() {
        return plantingDate;
    }

    public void setPlantingDate(Date plantingDate) {
        this.plantingDate = plantingDate;
    }

    public Date getHarvestDate() {
        return harvestDate;
    }

    public void setHarvestDate(Date harvestDate) {
        this.harvestDate = harvestDate;
    }

    public IrrigationManagement getIrrigationManagement() {
        return irrigationManagement;
    }

    public void setIrrigationManagement(IrrigationManagement irrigationManagement) {
        this.irrigationManagement = irrigationManagement;
    }

    public Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(Commodity commodity) {
        this.commodity = commodity;
    }

    public Variety getVariety() {
        return variety;
    }

    public void setVariety(Variety variety) {
        this.variety = variety;
    }

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
    }

    /**
     * Returns the live list, so adding to it changes this season; the other list getters behave
     * the same way.
     */
    public ArrayList<PhenologicalStage> getEstimatedPhenology() {
        return estimatedPhenology;
    }

    /**
     * Replaces the list outright; passing null makes later getEstimatedPhenology calls return
     * null.
     */
    public void setEstimatedPhenology(ArrayList<PhenologicalStage> estimatedPhenology) {
        this.estimatedPhenology = estimatedPhenology;
    }

    public ArrayList<PhenologicalStage> getEstimatedPhenologyVegetative() {
        return estimatedPhenologyVegetative;
    }

    public void setEstimatedPhenologyVegetative(ArrayList<PhenologicalStage> estimatedPhenologyVegetative) {
        this.estimatedPhenologyVegetative = estimatedPhenologyVegetative;
    }

    public ArrayList<PhenologicalStage> getEstimatedPhenologyReproductive() {
        return estimatedPhenologyReproductive;
    }

    public void setEstimatedPhenologyReproductive(ArrayList<PhenologicalStage> estimatedPhenologyReproductive) {
        this.estimatedPhenologyReproductive = estimatedPhenologyReproductive;
    }

    public ArrayList<PhenologicalStage> getSimulatedPhenology() {
        return simulatedPhenology;
    }

    public void setSimulatedPhenology(ArrayList<PhenologicalStage> simulatedPhenology) {
        this.simulatedPhenology = simulatedPhenology;
    }

    public ArrayList<PhenologicalStage> getSimulatedPhenologyVegetative() {
        return simulatedPhenologyVegetative;
    }

    public void setSimulatedPhenologyVegetative(ArrayList<PhenologicalStage> simulatedPhenologyVegetative) {
        this.simulatedPhenologyVegetative = simulatedPhenologyVegetative;
    }

    public ArrayList<PhenologicalStage> getSimulatedPhenologyReproductive() {
        return simulatedPhenologyReproductive;
    }

    public void setSimulatedPhenologyReproductive(ArrayList<PhenologicalStage> simulatedPhenologyReproductive) {
        this.simulatedPhenologyReproductive = simulatedPhenologyReproductive;
    }

    public ArrayList<PhenologicalStage> getObservedPhenology() {
        return observedPhenology;
    }

    public void setObservedPhenology(ArrayList<PhenologicalStage> observedPhenology) {
        this.observedPhenology = observedPhenology;
    }

    public ArrayList<PhenologicalStage> getObservedPhenologyVegetative() {
        return observedPhenologyVegetative;
    }

    public void setObservedPhenologyVegetative(ArrayList<PhenologicalStage> observedPhenologyVegetative) {
        this.observedPhenologyVegetative = observedPhenologyVegetative;
    }

    public ArrayList<PhenologicalStage> getObservedPhenologyReproductive() {
        return observedPhenologyReproductive;
    }

    public void setObservedPhenologyReproductive(ArrayList<PhenologicalStage> observedPhenologyReproductive) {
        this.observedPhenologyReproductive = observedPhenologyReproductive;
    }

    /**
     * Returns null until a stage has been set.
     */
    public PhenologicalStage getCurrentPhenologicalStage() {
        return currentPhenologicalStage;
    }

    public void setCurrentPhenologicalStage(PhenologicalStage currentPhenologicalStage) {
        this.currentPhenologicalStage = currentPhenologicalStage;
    }

    public PhenologyModelStatus getPhenologyModelStatus() {
        return phenologyModelStatus;
    }

    public void setPhenologyModelStatus(PhenologyModelStatus phenologyModelStatus) {
        this.phenologyModelStatus = phenologyModelStatus;
    }
}
