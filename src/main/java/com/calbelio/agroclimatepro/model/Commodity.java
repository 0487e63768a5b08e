/*
 * Holds one crop commodity with plain getters and setters. The constructor starts the three list
 * fields empty so items can be added at once, while every other field starts null.
 */
package com.calbelio.agroclimatepro.model;

import java.util.ArrayList;

public class Commodity {
    String commodityId;
    String name;
    CommodityType commodityType;
    /**
     * The GDD base is kept as text, not as a number.
     */
    String gddBase;
    /**
     * Boolean wrappers, so null means unset and differs from false.
     */
    Boolean chillAccumultion;
    Boolean phenologyModel;
    String maturityType;
    PlantPopulation plantPopulation;
    ArrayList<PhenologicalStage> phenologicalStages;
    PlantingDepth plantingDepth;
    /**
     * allVarieties is a flat list and varieties a list of groups; nothing here keeps the two
     * consistent.
     */
    ArrayList<Variety> allVarieties;
    ArrayList<ArrayList<Variety>> varieties;

    public Commodity() {
        varieties = new ArrayList<>();
        allVarieties = new ArrayList<>();
        phenologicalStages = new ArrayList<>();
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommodityType getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(CommodityType commodityType) {
        this.commodityType = commodityType;
    }

    public String getGddBase() {
        return gddBase;
    }

    public void setGddBase(String gddBase) {
        this.gddBase = gddBase;
    }

    public Boolean getChillAccumultion() {
        return chillAccumultion;
    }

    public void setChillAccumultion(Boolean chillAccumultion) {
        this.chillAccumultion = chillAccumultion;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this commodity.
     */
    public ArrayList<ArrayList<Variety>> getVarieties() {
        return varieties;
    }

    /**
     * Passing null here undoes the empty list set by the constructor, and later getVarieties calls
     * then return null.
     */
    public void setVarieties(ArrayList<ArrayList<Variety>> varieties) {
        this.varieties = varieties;
    }

    /**
     * maturityType is stored as a String, not as a MaturityType object.
     */
    public String getMaturityType() {return maturityType;}

    public void setMaturityType(String maturityType) {this.maturityType = maturityType;}

    public PlantPopulation getPlantPopulation() {
        return plantPopulation;
    }

    public void setPlantPopulation(PlantPopulation plantPopulation) {
        this.plantPopulation = plantPopulation;
    }

    /**
     * Also returns the live list, like the other list getters.
     */
    public ArrayList<PhenologicalStage> getPhenologicalStages() {
        return phenologicalStages;
    }

    public void setPhenologicalStages(ArrayList<PhenologicalStage> phenologicalStages) {
        this.phenologicalStages = phenologicalStages;
    }

    public PlantingDepth getPlantingDepth() {
        return plantingDepth;
    }

    public void setPlantingDepth(PlantingDepth plantingDepth) {
        this.plantingDepth = plantingDepth;
    }

    public ArrayList<Variety> getAllVarieties() {
        return allVarieties;
    }

    public void setAllVarieties(ArrayList<Variety> allVarieties) {
        this.allVarieties = allVarieties;
    }

    public Boolean getPhenologyModel() {
        return phenologyModel;
    }

    public void setPhenologyModel(Boolean phenologyModel) {
        this.phenologyModel = phenologyModel;
    }
}
