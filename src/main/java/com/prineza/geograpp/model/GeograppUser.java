/*
 * Plain data holder for one user's record: an email, a last-connection value, best scores for each
 * game mode and each map region, and a list of atlas items stored as Long values. Every setter
 * stores its argument as given and every getter returns the field, with no checks or derived
 * values. Any validation, or any comparison of a new score with the stored best, has to happen in
 * the code that fills this object.
 */
package com.prineza.geograpp.model;

import java.util.ArrayList;

/**
 * Class that models the data of an user
 */
public class GeograppUser {
    private String email;
    /**
     * Each best score is a long that is 0 if it was never set. Six of them belong to map modes:
     * one for the world map and one for each of five regions.
     */
    private long bestScoreTimeTrial;
    private long bestScoreResistance;
    /**
     * Null until setAtlasItems is called. The getter hands back this same list, not a copy, and
     * the setter keeps the caller's reference, so edits made through either one change this user.
     */
    private ArrayList<Long> atlasItems;
    /**
     * Kept as a raw long; its unit and reference point are decided by whatever code sets it.
     */
    private long dateLastConnection;
    private long bestScoreCapitals;
    private long bestScoreMapWorld;
    private long bestScoreMapEurope;
    private long bestScoreMapAmerica;
    private long bestScoreMapAsia;
    private long bestScoreMapAfrica;
    private long bestScoreMapOceania;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getBestScoreTimeTrial() {
        return bestScoreTimeTrial;
    }

    public void setBestScoreTimeTrial(long bestScoreTimeTrial) {
        this.bestScoreTimeTrial = bestScoreTimeTrial;
    }

    public long getBestScoreResistance() {
        return bestScoreResistance;
    }

    public void setBestScoreResistance(long bestScoreResistance) {
        this.bestScoreResistance = bestScoreResistance;
    }

    public long getBestScoreCapitals() {
        return bestScoreCapitals;
    }

    public void setBestScoreCapitals(long bestScoreCapitals) {
        this.bestScoreCapitals = bestScoreCapitals;
    }

    public long getDateLastConnection() {
        return dateLastConnection;
    }

    public void setDateLastConnection(long dateLastConnection) {
        this.dateLastConnection = dateLastConnection;
    }

    public long getBestScoreMapWorld() {
        return bestScoreMapWorld;
    }

    public void setBestScoreMapWorld(long bestScoreMapWorld) {
        this.bestScoreMapWorld = bestScoreMapWorld;
    }

    public long getBestScoreMapEurope() {
        return bestScoreMapEurope;
    }

    public void setBestScoreMapEurope(long bestScoreMapEurope) {
        this.bestScoreMapEurope = bestScoreMapEurope;
    }

    public long getBestScoreMapAmerica() {
        return bestScoreMapAmerica;
    }

    public void setBestScoreMapAmerica(long bestScoreMapAmerica) {
        this.bestScoreMapAmerica = bestScoreMapAmerica;
    }

    public long getBestScoreMapAsia() {
        return bestScoreMapAsia;
    }

    public void setBestScoreMapAsia(long bestScoreMapAsia) {
        this.bestScoreMapAsia = bestScoreMapAsia;
    }

    public long getBestScoreMapAfrica() {
        return bestScoreMapAfrica;
    }

    public void setBestScoreMapAfrica(long bestScoreMapAfrica) {
        this.bestScoreMapAfrica = bestScoreMapAfrica;
    }

    public long getBestScoreMapOceania() {
        return bestScoreMapOceania;
    }

    public void setBestScoreMapOceania(long bestScoreMapOceania) {
        this.bestScoreMapOceania = bestScoreMapOceania;
    }

    public ArrayList<Long> getAtlasItems() {
        return atlasItems;
    }

    public void setAtlasItems(ArrayList<Long> atlasItems) {
        this.atlasItems = atlasItems;
    }

}
