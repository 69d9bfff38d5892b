package com.talvato.android.quinoa.lib.visitannotator.demographic;

/**
 * The user's demographics as the host app hands them over. Unknown numbers are -1, unknown texts
 * null.
 */
public class DemographicData {

    private final String gender;
    private final int age;
    private final int income;
    private final String education;
    private final int children;
    private final String race;

    public DemographicData(String gender, int age, int income, String education, int children, String race) {
        this.gender = gender;
        this.age = age;
        this.income = income;
        this.education = education;
        this.children = children;
        this.race = race;
    }
}
