/*
 * Plain holder of one user's profile centre data: identity and profile text, level and energy
 * progress, friend and thumbs-up state, running totals, and a list of Medails.
 */
package com.jalrabex.data;

import com.jalrabex.domain.Medails;

import java.util.List;

public class CenterInfoEntity {
    public String header;
    public String header_source;
    public String background;
    public String nickname;
    public int gender;
    public int age;
    public String province;
    public String city;
    public String occupation;
    public String constellation;
    public String signature;
    public String title;
    public int level;
    public int total_energy;
    public float upgrade_rate;
    public int friendstatus;
    public int is_thumb;
    public int lights;
    public long run_time;
    public String description;
    public double total_mileage;
    public int total_rate;
    /**
     * Null until assigned; no list is created here.
     */
    public List<Medails> mMedails;
}
