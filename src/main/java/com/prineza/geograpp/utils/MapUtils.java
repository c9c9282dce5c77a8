/*
 * Builds a fixed table of 195 map entries, each pairing a sequential id with a LatLng point, a
 * list of integer continent codes and a display name read from string resources. The only method,
 * getMapItemList, uses its Context only to resolve those names, so names follow the locale active
 * at call time while ids, coordinates and continent codes are hard-coded. The continent codes come
 * from five private constants, so code reading the returned items must compare against the same
 * integers 1 to 5. Nothing is cached: every call allocates a new list and new items, and the
 * caller owns the result.
 */
package com.prineza.geograpp.utils;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.prineza.geograpp.MapItem;
import com.prineza.geograpp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Has only static members and keeps no state between calls, so getMapItemList needs no setup or
 * call order; each call rebuilds the whole table from scratch.
 */
public class MapUtils {

    /**
     * Continent codes run from 1 to 5 with no gaps and no zero. Because they are private, code
     * outside this class that filters items by continent cannot name them and has to match these
     * integer values directly; renumbering any of them silently breaks such comparisons.
     */
    private static final int EUROPE = 1;
    /**
     * One code covers both American continents: the Canada entry (id 30) and the Argentina entry
     * (id 6) both carry AMERICA, so the table cannot separate north from south by continent code
     * alone.
     */
    private static final int AMERICA = 2;
    /**
     * ASIA is the second code in every two-continent entry; the five entries that list it together
     * with EUROPE always put EUROPE first.
     */
    private static final int ASIA = 3;
    private static final int AFRICA = 4;
    /**
     * OCEANIA is given to Pacific entries whose longitudes sit on both sides of the 180th
     * meridian, for example Fiji at 178 and Tonga at -175.198, so a plain minimum/maximum over
     * longitude for this continent spans nearly the whole globe.
     */
    private static final int OCEANIA = 5;

    /**
     * Resolves every display name through context.getString, so the Context must be able to reach
     * this app's resources; the same id, coordinates and continent codes come back on every call,
     * only the names can differ between locales. Returns a mutable ArrayList of 195 items with ids
     * 0 to 194; the caller may sort, filter or remove items without affecting later calls, since
     * each call builds fresh objects.
     */
    public static List<MapItem> getMapItemList(Context context) {
        // A plain ArrayList with default capacity; it grows several times while the 195 entries
        // are added, which is cheap at this size but is repeated on every call because nothing is
        // cached.
        List<MapItem> mapItem = new ArrayList<>();

        // Each entry's first argument equals its position in the list: this one is id 0 at index
        // 0, and the last is id 194 at index 194. Inserting or removing an entry anywhere but the
        // end shifts every later index, so the ids after it must be renumbered to keep id and
        // index equal. LatLng takes latitude first, then longitude, in degrees.
        mapItem.add(new MapItem(0, new LatLng(33.93911, 67.70995300000004), Collections.singletonList(ASIA), context.getString(R.string.map_afghanistan)));
        mapItem.add(new MapItem(1, new LatLng(41.153332, 20.168330999999966), Collections.singletonList(EUROPE), context.getString(R.string.map_albania)));
        mapItem.add(new MapItem(2, new LatLng(28.033886, 1.659626000000003), Collections.singletonList(AFRICA), context.getString(R.string.map_algeria)));
        mapItem.add(new MapItem(3, new LatLng(42.506285, 1.5218009999999822), Collections.singletonList(EUROPE), context.getString(R.string.map_andorra)));
        // Negative latitude means south of the equator; positive longitude means east of
        // Greenwich. Here -11.202692 puts the point in the southern hemisphere and 17.873887 east
        // of the prime meridian.
        mapItem.add(new MapItem(4, new LatLng(-11.202692, 17.873886999999968), Collections.singletonList(AFRICA), context.getString(R.string.map_angola)));
        mapItem.add(new MapItem(5, new LatLng(17.060816, -61.79642799999999), Collections.singletonList(AMERICA), context.getString(R.string.map_antigua_barbuda)));
        // Both coordinates negative, so the point lies south and west: latitude -38.416097,
        // longitude -63.616672.
        mapItem.add(new MapItem(6, new LatLng(-38.416097, -63.616671999999994), Collections.singletonList(AMERICA), context.getString(R.string.map_argentina)));
        // First of the five entries with two continent codes (ids 7, 10, 62, 143 and 178).
        // Arrays.asList gives a fixed-size list: set works, but add or remove throws
        // UnsupportedOperationException, so later code cannot append a third continent to it.
        mapItem.add(new MapItem(7, new LatLng(40.069099, 45.03818899999999), Arrays.asList(EUROPE, ASIA), context.getString(R.string.map_armenia)));
        // Longitude 133.775136 is near the eastern edge of the values used in this table before
        // the Pacific entries that approach 180.
        mapItem.add(new MapItem(8, new LatLng(-25.274398, 133.77513599999997), Collections.singletonList(OCEANIA), context.getString(R.string.map_australia)));
        mapItem.add(new MapItem(9, new LatLng(47.516231, 14.550072), Collections.singletonList(EUROPE), context.getString(R.string.map_austria)));
        // Uses the same EUROPE-then-ASIA pair as id 7; entries with both codes appear in a
        // Europe-only filter and in an Asia-only filter alike.
        mapItem.add(new MapItem(10, new LatLng(40.143105, 47.576926999999955), Arrays.asList(EUROPE, ASIA), context.getString(R.string.map_azerbaijan)));
        // Collections.singletonList returns an immutable one-element list; any attempt to add,
        // remove or set an element on it throws UnsupportedOperationException, so code that edits
        // continent lists must copy them first.
        mapItem.add(new MapItem(11, new LatLng(25.03428, -77.39627999999999), Collections.singletonList(AMERICA), context.getString(R.string.map_bahamas)));
        mapItem.add(new MapItem(12, new LatLng(26.0667, 50.55770000000007), Collections.singletonList(ASIA), context.getString(R.string.map_bahrain)));
        mapItem.add(new MapItem(13, new LatLng(23.684994, 90.35633099999995), Collections.singletonList(ASIA), context.getString(R.string.map_bangladesh)));
        mapItem.add(new MapItem(14, new LatLng(13.193887, -59.54319799999996), Collections.singletonList(AMERICA), context.getString(R.string.map_barbados)));
        mapItem.add(new MapItem(15, new LatLng(53.709807, 27.953389000000016), Collections.singletonList(EUROPE), context.getString(R.string.map_belarus)));
        mapItem.add(new MapItem(16, new LatLng(50.503887, 4.4699359999999615), Collections.singletonList(EUROPE), context.getString(R.string.map_belgium)));
        mapItem.add(new MapItem(17, new LatLng(17.189877, -88.49765000000002), Collections.singletonList(AMERICA), context.getString(R.string.map_belize)));
        mapItem.add(new MapItem(18, new LatLng(9.30769, 2.3158339999999953), Collections.singletonList(AFRICA), context.getString(R.string.map_benin)));
        mapItem.add(new MapItem(19, new LatLng(27.514162, 90.43360099999995), Collections.singletonList(ASIA), context.getString(R.string.map_bhutan)));
        mapItem.add(new MapItem(20, new LatLng(-16.290154, -63.58865300000002), Collections.singletonList(AMERICA), context.getString(R.string.map_bolivia)));
        mapItem.add(new MapItem(21, new LatLng(43.915886, 17.67907600000001), Collections.singletonList(EUROPE), context.getString(R.string.map_bosnia_herzegovina)));
        mapItem.add(new MapItem(22, new LatLng(-22.328474, 24.684866000000056), Collections.singletonList(AFRICA), context.getString(R.string.map_botswana)));
        mapItem.add(new MapItem(23, new LatLng(-14.235004, -51.92527999999999), Collections.singletonList(AMERICA), context.getString(R.string.map_brazil)));
        mapItem.add(new MapItem(24, new LatLng(4.535277000000001, 114.72766899999999), Collections.singletonList(ASIA), context.getString(R.string.map_brunei)));
        mapItem.add(new MapItem(25, new LatLng(42.733883, 25.485829999999964), Collections.singletonList(EUROPE), context.getString(R.string.map_bulgaria)));
        mapItem.add(new MapItem(26, new LatLng(12.238333, -1.5615930000000162), Collections.singletonList(AFRICA), context.getString(R.string.map_burkina_faso)));
        mapItem.add(new MapItem(27, new LatLng(-3.373056, 29.91888599999993), Collections.singletonList(AFRICA), context.getString(R.string.map_burundi)));
        mapItem.add(new MapItem(28, new LatLng(12.565679, 104.99096299999997), Collections.singletonList(ASIA), context.getString(R.string.map_cambodia)));
        mapItem.add(new MapItem(29, new LatLng(7.369721999999999, 12.354722000000038), Collections.singletonList(AFRICA), context.getString(R.string.map_cameroon)));
        // Canada (id 30) shares the AMERICA code with every South and Central American entry in
        // this table.
        mapItem.add(new MapItem(30, new LatLng(56.130366, -106.34677099999999), Collections.singletonList(AMERICA), context.getString(R.string.map_canada)));
        mapItem.add(new MapItem(31, new LatLng(16.5388, -23.041799999999967), Collections.singletonList(AFRICA), context.getString(R.string.map_cape_verde)));
        mapItem.add(new MapItem(32, new LatLng(6.611110999999999, 20.93944399999998), Collections.singletonList(AFRICA), context.getString(R.string.map_central_african_republic)));
        mapItem.add(new MapItem(33, new LatLng(15.454166, 18.732207000000017), Collections.singletonList(AFRICA), context.getString(R.string.map_chad)));
        mapItem.add(new MapItem(34, new LatLng(-35.675147, -71.54296899999997), Collections.singletonList(AMERICA), context.getString(R.string.map_chile)));
        mapItem.add(new MapItem(35, new LatLng(35.86166000000001, 104.19539699999996), Collections.singletonList(ASIA), context.getString(R.string.map_china)));
        mapItem.add(new MapItem(36, new LatLng(4.570868, -74.29733299999998), Collections.singletonList(AMERICA), context.getString(R.string.map_colombia)));
        mapItem.add(new MapItem(37, new LatLng(-11.6455, 43.33330000000001), Collections.singletonList(AFRICA), context.getString(R.string.map_comoros)));
        // The democratic and republic Congo entries (ids 38 and 39) are separate items with
        // separate resource keys and coordinates about 6 degrees of longitude apart (21.758664
        // against 15.827659).
        mapItem.add(new MapItem(38, new LatLng(-4.038333000000001, 21.758663999999953), Collections.singletonList(AFRICA), context.getString(R.string.map_democratic_republic_congo)));
        mapItem.add(new MapItem(39, new LatLng(-0.228021, 15.82765900000004), Collections.singletonList(AFRICA), context.getString(R.string.map_republic_congo)));
        mapItem.add(new MapItem(40, new LatLng(9.748916999999999, -83.75342799999999), Collections.singletonList(AMERICA), context.getString(R.string.map_costa_rica)));
        mapItem.add(new MapItem(41, new LatLng(45.1, 15.200000100000011), Collections.singletonList(EUROPE), context.getString(R.string.map_croatia)));
        mapItem.add(new MapItem(42, new LatLng(21.521757, -77.78116699999998), Collections.singletonList(AMERICA), context.getString(R.string.map_cuba)));
        mapItem.add(new MapItem(43, new LatLng(35.126413, 33.429858999999965), Collections.singletonList(EUROPE), context.getString(R.string.map_cyprus)));
        mapItem.add(new MapItem(44, new LatLng(49.81749199999999, 15.472962000000052), Collections.singletonList(EUROPE), context.getString(R.string.map_czech_republic)));
        mapItem.add(new MapItem(45, new LatLng(56.26392000000001, 9.50178500000004), Collections.singletonList(EUROPE), context.getString(R.string.map_denmark)));
        mapItem.add(new MapItem(46, new LatLng(11.5720765, 43.145647499999995), Collections.singletonList(AFRICA), context.getString(R.string.map_djibouti)));
        mapItem.add(new MapItem(47, new LatLng(15.414999, -61.37097600000004), Collections.singletonList(AMERICA), context.getString(R.string.map_dominica)));
        mapItem.add(new MapItem(48, new LatLng(18.735693, -70.16265099999998), Collections.singletonList(AMERICA), context.getString(R.string.map_dominican_republic)));
        // Longitude 125.727539 with latitude -8.874217 places this ASIA entry south of the
        // equator, so latitude sign alone does not decide the continent.
        mapItem.add(new MapItem(49, new LatLng(-8.874217, 125.72753899999998), Collections.singletonList(ASIA), context.getString(R.string.map_east_timor)));
        mapItem.add(new MapItem(50, new LatLng(-1.831239, -78.18340599999999), Collections.singletonList(AMERICA), context.getString(R.string.map_ecuador)));
        mapItem.add(new MapItem(51, new LatLng(26.820553, 30.802498000000014), Collections.singletonList(AFRICA), context.getString(R.string.map_egypt)));
        mapItem.add(new MapItem(52, new LatLng(13.794185, -88.89652999999998), Collections.singletonList(AMERICA), context.getString(R.string.map_el_salvador)));
        mapItem.add(new MapItem(53, new LatLng(1.650801, 10.267894999999953), Collections.singletonList(AFRICA), context.getString(R.string.map_equatorial_guinea)));
        mapItem.add(new MapItem(54, new LatLng(15.179384, 39.78233399999999), Collections.singletonList(AFRICA), context.getString(R.string.map_eritrea)));
        mapItem.add(new MapItem(55, new LatLng(58.595272, 25.013607099999945), Collections.singletonList(EUROPE), context.getString(R.string.map_estonia)));
        mapItem.add(new MapItem(56, new LatLng(9.145000000000001, 40.48967300000004), Collections.singletonList(AFRICA), context.getString(R.string.map_ethiopia)));
        // Coordinates are whole degrees here (-18, 178); the int literals widen to double, so this
        // is the same as writing -18.0 and 178.0.
        mapItem.add(new MapItem(57, new LatLng(-18, 178), Collections.singletonList(OCEANIA), context.getString(R.string.map_fiji)));
        mapItem.add(new MapItem(58, new LatLng(61.92410999999999, 25.748151099999973), Collections.singletonList(EUROPE), context.getString(R.string.map_finland)));
        mapItem.add(new MapItem(59, new LatLng(46.227638, 2.213749000000007), Collections.singletonList(EUROPE), context.getString(R.string.map_france)));
        mapItem.add(new MapItem(60, new LatLng(-0.803689, 11.60944399999994), Collections.singletonList(AFRICA), context.getString(R.string.map_gabon)));
        mapItem.add(new MapItem(61, new LatLng(13.443182, -15.310138999999936), Collections.singletonList(AFRICA), context.getString(R.string.map_gambia)));
        // Third EUROPE-plus-ASIA entry (id 62); like the others it uses Arrays.asList, so its list
        // is fixed-size rather than fully immutable.
        mapItem.add(new MapItem(62, new LatLng(42.315407, 43.356892000000016), Arrays.asList(EUROPE, ASIA), context.getString(R.string.map_georgia)));
        mapItem.add(new MapItem(63, new LatLng(51.165691, 10.451526000000058), Collections.singletonList(EUROPE), context.getString(R.string.map_germany)));
        mapItem.add(new MapItem(64, new LatLng(7.946527, -1.0231939999999895), Collections.singletonList(AFRICA), context.getString(R.string.map_ghana)));
        mapItem.add(new MapItem(65, new LatLng(39.07420800000001, 21.824311999999964), Collections.singletonList(EUROPE), context.getString(R.string.map_greece)));
        mapItem.add(new MapItem(66, new LatLng(12.059051, -61.7521213), Collections.singletonList(AMERICA), context.getString(R.string.map_grenada)));
        mapItem.add(new MapItem(67, new LatLng(14.6349149, -90.5068824), Collections.singletonList(AMERICA), context.getString(R.string.map_guatemala)));
        mapItem.add(new MapItem(68, new LatLng(9.945586999999998, -9.69664499999999), Collections.singletonList(AFRICA), context.getString(R.string.map_guinea)));
        mapItem.add(new MapItem(69, new LatLng(11.803749, -15.180413000000044), Collections.singletonList(AFRICA), context.getString(R.string.map_guinea_bissau)));
        mapItem.add(new MapItem(70, new LatLng(4.860416, -58.93018000000001), Collections.singletonList(AMERICA), context.getString(R.string.map_guyana)));
        mapItem.add(new MapItem(71, new LatLng(18.971187, -72.285215), Collections.singletonList(AMERICA), context.getString(R.string.map_haiti)));
        mapItem.add(new MapItem(72, new LatLng(15.199999, -86.24190499999997), Collections.singletonList(AMERICA), context.getString(R.string.map_honduras)));
        mapItem.add(new MapItem(73, new LatLng(47.162494, 19.503304100000037), Collections.singletonList(EUROPE), context.getString(R.string.map_hungary)));
        // Latitude 64.963051 is the most northerly value among the European entries shown here,
        // above Finland at 61.92411 and Norway at 60.472024.
        mapItem.add(new MapItem(74, new LatLng(64.963051, -19.020835000000034), Collections.singletonList(EUROPE), context.getString(R.string.map_iceland)));
        mapItem.add(new MapItem(75, new LatLng(20.593684, 78.96288000000004), Collections.singletonList(ASIA), context.getString(R.string.map_india)));
        mapItem.add(new MapItem(76, new LatLng(-0.789275, 113.92132700000002), Collections.singletonList(ASIA), context.getString(R.string.map_indonesia)));
        mapItem.add(new MapItem(77, new LatLng(32.427908, 53.688045999999986), Collections.singletonList(ASIA), context.getString(R.string.map_iran)));
        mapItem.add(new MapItem(78, new LatLng(33.223191, 43.679291000000035), Collections.singletonList(ASIA), context.getString(R.string.map_iraq)));
        mapItem.add(new MapItem(79, new LatLng(53.41291, -8.243889999999965), Collections.singletonList(EUROPE), context.getString(R.string.map_ireland)));
        mapItem.add(new MapItem(80, new LatLng(31.046051, 34.85161199999993), Collections.singletonList(ASIA), context.getString(R.string.map_israel)));
        // Latitude given as the whole number 43; LatLng stores it as 43.0.
        mapItem.add(new MapItem(81, new LatLng(43, 12.567379999999957), Collections.singletonList(EUROPE), context.getString(R.string.map_italy)));
        mapItem.add(new MapItem(82, new LatLng(7.539988999999998, -5.547080000000051), Collections.singletonList(AFRICA), context.getString(R.string.map_ivory_coast)));
        mapItem.add(new MapItem(83, new LatLng(18.109581, -77.297508), Collections.singletonList(AMERICA), context.getString(R.string.map_jamaica)));
        mapItem.add(new MapItem(84, new LatLng(36.204824, 138.252924), Collections.singletonList(ASIA), context.getString(R.string.map_japan)));
        mapItem.add(new MapItem(85, new LatLng(30.58516400000001, 36.238414000000034), Collections.singletonList(ASIA), context.getString(R.string.map_jordan)));
        mapItem.add(new MapItem(86, new LatLng(48.019573, 66.92368399999998), Collections.singletonList(ASIA), context.getString(R.string.map_kazakhstan)));
        mapItem.add(new MapItem(87, new LatLng(-0.023559, 37.90619300000003), Collections.singletonList(AFRICA), context.getString(R.string.map_kenya)));
        // Longitude -168.734039 is west of Greenwich, while neighbouring Pacific entries such as
        // Tuvalu (177.64933) are east; the real gap between these two is about 13.6 degrees across
        // the 180th meridian, not the 346.4 a simple subtraction gives.
        mapItem.add(new MapItem(88, new LatLng(-3.370417000000001, -168.734039), Collections.singletonList(OCEANIA), context.getString(R.string.map_kiribati)));
        // Both Korea entries sit under K (ids 89 and 90) although their resource keys start with
        // map_north and map_south, so list order does not follow resource key names; keep that in
        // mind when inserting a new entry.
        mapItem.add(new MapItem(89, new LatLng(40.339852, 127.51009299999998), Collections.singletonList(ASIA), context.getString(R.string.map_north_korea)));
        mapItem.add(new MapItem(90, new LatLng(35.90775699999999, 127.76692200000002), Collections.singletonList(ASIA), context.getString(R.string.map_south_korea)));
        mapItem.add(new MapItem(91, new LatLng(29.375859, 47.97740520000002), Collections.singletonList(ASIA), context.getString(R.string.map_kuwait)));
        mapItem.add(new MapItem(92, new LatLng(41.20438, 74.76609800000006), Collections.singletonList(ASIA), context.getString(R.string.map_kyrgyzstan)));
        mapItem.add(new MapItem(93, new LatLng(19.85627, 102.495496), Collections.singletonList(ASIA), context.getString(R.string.map_laos)));
        mapItem.add(new MapItem(94, new LatLng(56.879635, 24.60318899999993), Collections.singletonList(EUROPE), context.getString(R.string.map_latvia)));
        mapItem.add(new MapItem(95, new LatLng(33.854721, 35.86228499999993), Collections.singletonList(ASIA), context.getString(R.string.map_lebanon)));
        mapItem.add(new MapItem(96, new LatLng(-29.609988, 28.233608000000004), Collections.singletonList(AFRICA), context.getString(R.string.map_lesotho)));
        mapItem.add(new MapItem(97, new LatLng(6.428055, -9.429498999999964), Collections.singletonList(AFRICA), context.getString(R.string.map_liberia)));
        mapItem.add(new MapItem(98, new LatLng(26.33509999999999, 17.228331000000026), Collections.singletonList(AFRICA), context.getString(R.string.map_libya)));
        mapItem.add(new MapItem(99, new LatLng(47.166, 9.555373000000031), Collections.singletonList(EUROPE), context.getString(R.string.map_liechtenstein)));
        mapItem.add(new MapItem(100, new LatLng(55.169438, 23.88127499999996), Collections.singletonList(EUROPE), context.getString(R.string.map_lithuania)));
        mapItem.add(new MapItem(101, new LatLng(49.61162100000001, 6.131934600000022), Collections.singletonList(EUROPE), context.getString(R.string.map_luxembourg)));
        // Placed between Luxembourg (101) and Madagascar (103) although its key starts with
        // map_north, another case where position does not follow the resource key.
        mapItem.add(new MapItem(102, new LatLng(41.608635, 21.745274999999992), Collections.singletonList(EUROPE), context.getString(R.string.map_north_macedonia)));
        mapItem.add(new MapItem(103, new LatLng(-18.766947, 46.869106999999985), Collections.singletonList(AFRICA), context.getString(R.string.map_madagascar)));
        mapItem.add(new MapItem(104, new LatLng(-13.254308, 34.30152499999997), Collections.singletonList(AFRICA), context.getString(R.string.map_malawi)));
        mapItem.add(new MapItem(105, new LatLng(4.210483999999999, 101.97576600000002), Collections.singletonList(ASIA), context.getString(R.string.map_malaysia)));
        mapItem.add(new MapItem(106, new LatLng(3.202778, 73.22068000000002), Collections.singletonList(ASIA), context.getString(R.string.map_maldives)));
        mapItem.add(new MapItem(107, new LatLng(17.570692, -3.9961660000000165), Collections.singletonList(AFRICA), context.getString(R.string.map_mali)));
        mapItem.add(new MapItem(108, new LatLng(35.937496, 14.375415999999973), Collections.singletonList(EUROPE), context.getString(R.string.map_malta)));
        // Longitude 171.184478 is east, but entries with equally large western values such as
        // Samoa (-172.104629) lie only about 16.7 degrees away across the 180th meridian.
        mapItem.add(new MapItem(109, new LatLng(7.131474, 171.184478), Collections.singletonList(OCEANIA), context.getString(R.string.map_marshall_islands)));
        mapItem.add(new MapItem(110, new LatLng(21.00789, -10.940834999999993), Collections.singletonList(AFRICA), context.getString(R.string.map_mauritania)));
        mapItem.add(new MapItem(111, new LatLng(-20.348404, 57.55215199999998), Collections.singletonList(AFRICA), context.getString(R.string.map_mauritius)));
        mapItem.add(new MapItem(112, new LatLng(23.634501, -102.55278399999997), Collections.singletonList(AMERICA), context.getString(R.string.map_mexico)));
        mapItem.add(new MapItem(113, new LatLng(7.425554, 150.55081199999995), Collections.singletonList(OCEANIA), context.getString(R.string.map_micronesia)));
        mapItem.add(new MapItem(114, new LatLng(47.411631, 28.369885000000068), Collections.singletonList(EUROPE), context.getString(R.string.map_moldova)));
        mapItem.add(new MapItem(115, new LatLng(43.73841760000001, 7.42461579999997), Collections.singletonList(EUROPE), context.getString(R.string.map_monaco)));
        mapItem.add(new MapItem(116, new LatLng(46.86249599999999, 103.84665599999994), Collections.singletonList(ASIA), context.getString(R.string.map_mongolia)));
        mapItem.add(new MapItem(117, new LatLng(42.70867799999999, 19.37438999999995), Collections.singletonList(EUROPE), context.getString(R.string.map_montenegro)));
        mapItem.add(new MapItem(118, new LatLng(31.791702, -7.092620000000011), Collections.singletonList(AFRICA), context.getString(R.string.map_morocco)));
        mapItem.add(new MapItem(119, new LatLng(-18.665695, 35.52956199999994), Collections.singletonList(AFRICA), context.getString(R.string.map_mozambique)));
        mapItem.add(new MapItem(120, new LatLng(21.916221, 95.95597399999997), Collections.singletonList(ASIA), context.getString(R.string.map_myanmar)));
        mapItem.add(new MapItem(121, new LatLng(-22.95764, 18.490409999999997), Collections.singletonList(AFRICA), context.getString(R.string.map_namibia)));
        // Longitude 166.931503 and latitude -0.522778 put this point just south of the equator in
        // the far east of the table's longitude range.
        mapItem.add(new MapItem(122, new LatLng(-0.522778, 166.93150300000002), Collections.singletonList(OCEANIA), context.getString(R.string.map_nauru)));
        mapItem.add(new MapItem(123, new LatLng(28.394857, 84.124008), Collections.singletonList(ASIA), context.getString(R.string.map_nepal)));
        mapItem.add(new MapItem(124, new LatLng(52.13263300000001, 5.2912659999999505), Collections.singletonList(EUROPE), context.getString(R.string.map_netherlands)));
        mapItem.add(new MapItem(125, new LatLng(-40.90055699999999, 174.88597100000004), Collections.singletonList(OCEANIA), context.getString(R.string.map_new_zealand)));
        mapItem.add(new MapItem(126, new LatLng(12.865416, -85.20722899999998), Collections.singletonList(AMERICA), context.getString(R.string.map_nicaragua)));
        mapItem.add(new MapItem(127, new LatLng(17.607789, 8.081666000000041), Collections.singletonList(AFRICA), context.getString(R.string.map_niger)));
        mapItem.add(new MapItem(128, new LatLng(9.081999000000001, 8.675277000000051), Collections.singletonList(AFRICA), context.getString(R.string.map_nigeria)));
        mapItem.add(new MapItem(129, new LatLng(60.47202399999999, 8.46894599999996), Collections.singletonList(EUROPE), context.getString(R.string.map_norway)));
        mapItem.add(new MapItem(130, new LatLng(21.4735329, 55.975413), Collections.singletonList(ASIA), context.getString(R.string.map_oman)));
        mapItem.add(new MapItem(131, new LatLng(30.375321, 69.34511599999996), Collections.singletonList(ASIA), context.getString(R.string.map_pakistan)));
        mapItem.add(new MapItem(132, new LatLng(7.514979999999999, 134.58251999999993), Collections.singletonList(OCEANIA), context.getString(R.string.map_palau)));
        mapItem.add(new MapItem(133, new LatLng(31.952162, 35.23315400000001), Collections.singletonList(ASIA), context.getString(R.string.map_palestine)));
        mapItem.add(new MapItem(134, new LatLng(8.982379199999999, -79.51986959999999), Collections.singletonList(AMERICA), context.getString(R.string.map_panama)));
        mapItem.add(new MapItem(135, new LatLng(-6.314992999999999, 143.95555000000002), Collections.singletonList(OCEANIA), context.getString(R.string.map_papua_new_guinea)));
        mapItem.add(new MapItem(136, new LatLng(-23.442503, -58.443831999999986), Collections.singletonList(AMERICA), context.getString(R.string.map_paraguay)));
        mapItem.add(new MapItem(137, new LatLng(-9.189966999999998, -75.015152), Collections.singletonList(AMERICA), context.getString(R.string.map_peru)));
        mapItem.add(new MapItem(138, new LatLng(12.879721, 121.77401699999996), Collections.singletonList(ASIA), context.getString(R.string.map_philippines)));
        mapItem.add(new MapItem(139, new LatLng(51.919438, 19.14513599999998), Collections.singletonList(EUROPE), context.getString(R.string.map_poland)));
        mapItem.add(new MapItem(140, new LatLng(39.39987199999999, -8.224454000000037), Collections.singletonList(EUROPE), context.getString(R.string.map_portugal)));
        mapItem.add(new MapItem(141, new LatLng(25.354826, 51.183884000000035), Collections.singletonList(ASIA), context.getString(R.string.map_qatar)));
        mapItem.add(new MapItem(142, new LatLng(45.943161, 24.966760000000022), Collections.singletonList(EUROPE), context.getString(R.string.map_romania)));
        // Fourth two-continent entry; a single point is stored even though the entry carries two
        // continent codes, so a continent filter and a map camera placed on this point can
        // disagree about which part of the map is shown.
        mapItem.add(new MapItem(143, new LatLng(61.52401, 105.31875600000001), Arrays.asList(EUROPE, ASIA), context.getString(R.string.map_russia)));
        mapItem.add(new MapItem(144, new LatLng(-1.940278, 29.873887999999965), Collections.singletonList(AFRICA), context.getString(R.string.map_rwanda)));
        mapItem.add(new MapItem(145, new LatLng(17.357822, -62.78299800000002), Collections.singletonList(AMERICA), context.getString(R.string.map_saint_kitts_nevis)));
        mapItem.add(new MapItem(146, new LatLng(13.909444, -60.97889299999997), Collections.singletonList(AMERICA), context.getString(R.string.map_saint_lucia)));
        mapItem.add(new MapItem(147, new LatLng(12.984305, -61.28722800000003), Collections.singletonList(AMERICA), context.getString(R.string.map_saint_vincent_grenadines)));
        // Longitude -172.104629 is one of the few values west of -170; with Tonga at -175.198242
        // these are the most westerly points in the table.
        mapItem.add(new MapItem(148, new LatLng(-13.759029, -172.104629), Collections.singletonList(OCEANIA), context.getString(R.string.map_samoa)));
        mapItem.add(new MapItem(149, new LatLng(43.94236, 12.457776999999965), Collections.singletonList(EUROPE), context.getString(R.string.map_san_marino)));
        mapItem.add(new MapItem(150, new LatLng(0.3301924, 6.733342999999991), Collections.singletonList(AFRICA), context.getString(R.string.map_sao_tome_principe)));
        mapItem.add(new MapItem(151, new LatLng(23.885942, 45.079162), Collections.singletonList(ASIA), context.getString(R.string.map_saudi_arabia)));
        mapItem.add(new MapItem(152, new LatLng(14.497401, -14.452361999999994), Collections.singletonList(AFRICA), context.getString(R.string.map_senegal)));
        mapItem.add(new MapItem(153, new LatLng(44.016521, 21.005858999999987), Collections.singletonList(EUROPE), context.getString(R.string.map_serbia)));
        mapItem.add(new MapItem(154, new LatLng(-4.679574, 55.49197700000002), Collections.singletonList(AFRICA), context.getString(R.string.map_seychelles)));
        mapItem.add(new MapItem(155, new LatLng(8.460555, -11.779889000000026), Collections.singletonList(AFRICA), context.getString(R.string.map_sierra_leone)));
        // Latitude 1.3553794 and longitude 103.8677444 are given with seven decimal places, while
        // most entries use six; LatLng keeps whatever double precision is passed.
        mapItem.add(new MapItem(156, new LatLng(1.3553794, 103.86774439999999), Collections.singletonList(ASIA), context.getString(R.string.map_singapore)));
        mapItem.add(new MapItem(157, new LatLng(48.669026, 19.69902400000001), Collections.singletonList(EUROPE), context.getString(R.string.map_slovakia)));
        mapItem.add(new MapItem(158, new LatLng(46.15124099999999, 14.995462999999972), Collections.singletonList(EUROPE), context.getString(R.string.map_slovenia)));
        mapItem.add(new MapItem(159, new LatLng(-9.64571, 160.15619400000003), Collections.singletonList(OCEANIA), context.getString(R.string.map_solomon_islands)));
        mapItem.add(new MapItem(160, new LatLng(5.152149, 46.19961599999999), Collections.singletonList(AFRICA), context.getString(R.string.map_somalia)));
        mapItem.add(new MapItem(161, new LatLng(-30.559482, 22.937505999999985), Collections.singletonList(AFRICA), context.getString(R.string.map_south_africa)));
        mapItem.add(new MapItem(162, new LatLng(6.876991899999999, 31.306978800000024), Collections.singletonList(AFRICA), context.getString(R.string.map_south_sudan)));
        mapItem.add(new MapItem(163, new LatLng(40.46366700000001, -3.7492200000000366), Collections.singletonList(EUROPE), context.getString(R.string.map_spain)));
        mapItem.add(new MapItem(164, new LatLng(7.873053999999999, 80.77179699999999), Collections.singletonList(ASIA), context.getString(R.string.map_sri_lanka)));
        mapItem.add(new MapItem(165, new LatLng(12.862807, 30.21763599999997), Collections.singletonList(AFRICA), context.getString(R.string.map_sudan)));
        mapItem.add(new MapItem(166, new LatLng(3.919305, -56.027783), Collections.singletonList(AMERICA), context.getString(R.string.map_suriname)));
        mapItem.add(new MapItem(167, new LatLng(-26.522503, 31.465866000000005), Collections.singletonList(AFRICA), context.getString(R.string.map_swaziland)));
        mapItem.add(new MapItem(168, new LatLng(60.12816100000001, 18.643501000000015), Collections.singletonList(EUROPE), context.getString(R.string.map_sweden)));
        mapItem.add(new MapItem(169, new LatLng(46.818188, 8.227511999999933), Collections.singletonList(EUROPE), context.getString(R.string.map_switzerland)));
        mapItem.add(new MapItem(170, new LatLng(34.80207499999999, 38.99681499999997), Collections.singletonList(ASIA), context.getString(R.string.map_syria)));
        mapItem.add(new MapItem(171, new LatLng(38.861034, 71.27609299999995), Collections.singletonList(ASIA), context.getString(R.string.map_tajikistan)));
        mapItem.add(new MapItem(172, new LatLng(-6.369028, 34.888822000000005), Collections.singletonList(AFRICA), context.getString(R.string.map_tanzania)));
        mapItem.add(new MapItem(173, new LatLng(15.870032, 100.99254100000007), Collections.singletonList(ASIA), context.getString(R.string.map_thailand)));
        mapItem.add(new MapItem(174, new LatLng(8.619543000000002, 0.8247820000000274), Collections.singletonList(AFRICA), context.getString(R.string.map_togo)));
        // Longitude -175.198242 is the most westerly value in the table; Fiji (id 57) at 178 is
        // 6.801758 degrees away across the 180th meridian, even though the numeric difference is
        // 353.198242.
        mapItem.add(new MapItem(175, new LatLng(-21.178986, -175.198242), Collections.singletonList(OCEANIA), context.getString(R.string.map_tonga)));
        mapItem.add(new MapItem(176, new LatLng(10.691803, -61.22250300000002), Collections.singletonList(AMERICA), context.getString(R.string.map_trinidad_tobago)));
        mapItem.add(new MapItem(177, new LatLng(33.886917, 9.537499000000025), Collections.singletonList(AFRICA), context.getString(R.string.map_tunisia)));
        // Last of the five EUROPE-plus-ASIA entries (ids 7, 10, 62, 143 and 178); every other
        // entry has exactly one continent code.
        mapItem.add(new MapItem(178, new LatLng(38.963745, 35.243322000000035), Arrays.asList(EUROPE, ASIA), context.getString(R.string.map_turkey)));
        mapItem.add(new MapItem(179, new LatLng(38.969719, 59.55627800000002), Collections.singletonList(ASIA), context.getString(R.string.map_turkmenistan)));
        // Longitude 177.64933 is one of the values closest to 180; LatLng keeps longitude in
        // [-180, 180), so any value at or beyond 180 would be wrapped to the negative side.
        mapItem.add(new MapItem(180, new LatLng(-7.109534999999999, 177.64932999999996), Collections.singletonList(OCEANIA), context.getString(R.string.map_tuvalu)));
        mapItem.add(new MapItem(181, new LatLng(1.373333, 32.290275000000065), Collections.singletonList(AFRICA), context.getString(R.string.map_uganda)));
        mapItem.add(new MapItem(182, new LatLng(48.379433, 31.16557990000001), Collections.singletonList(EUROPE), context.getString(R.string.map_ukraine)));
        mapItem.add(new MapItem(183, new LatLng(23.424076, 53.84781799999996), Collections.singletonList(ASIA), context.getString(R.string.map_united_arab_emirates)));
        mapItem.add(new MapItem(184, new LatLng(55.378051, -3.43597299999999), Collections.singletonList(EUROPE), context.getString(R.string.map_united_kingdom)));
        mapItem.add(new MapItem(185, new LatLng(37.09024, -95.71289100000001), Collections.singletonList(AMERICA), context.getString(R.string.map_united_states)));
        mapItem.add(new MapItem(186, new LatLng(-32.522779, -55.76583500000004), Collections.singletonList(AMERICA), context.getString(R.string.map_uruguay)));
        mapItem.add(new MapItem(187, new LatLng(41.377491, 64.58526200000006), Collections.singletonList(ASIA), context.getString(R.string.map_uzbekistan)));
        mapItem.add(new MapItem(188, new LatLng(-15.376706, 166.959158), Collections.singletonList(OCEANIA), context.getString(R.string.map_vanuatu)));
        // Coordinates very close to San Marino (id 149) and Italy (id 81); separate items with
        // their own ids, so a lookup by id, not by position alone, distinguishes them.
        mapItem.add(new MapItem(189, new LatLng(41.9021788, 12.453600700000038), Collections.singletonList(EUROPE), context.getString(R.string.map_vatican_city)));
        mapItem.add(new MapItem(190, new LatLng(6.42375, -66.58973000000003), Collections.singletonList(AMERICA), context.getString(R.string.map_venezuela)));
        mapItem.add(new MapItem(191, new LatLng(14.058324, 108.277199), Collections.singletonList(ASIA), context.getString(R.string.map_vietnam)));
        mapItem.add(new MapItem(192, new LatLng(15.552727, 48.516388000000006), Collections.singletonList(ASIA), context.getString(R.string.map_yemen)));
        mapItem.add(new MapItem(193, new LatLng(-13.133897, 27.849332000000004), Collections.singletonList(AFRICA), context.getString(R.string.map_zambia)));
        // Last entry, id 194, so the returned list has size 195; a new entry appended after it
        // should take id 195 to keep id equal to index.
        mapItem.add(new MapItem(194, new LatLng(-19.015438, 29.154856999999993), Collections.singletonList(AFRICA), context.getString(R.string.map_zimbabwe)));
        // Returns the list itself, not a copy or an unmodifiable view, so callers may change it
        // freely; the continent lists inside the items stay fixed-size or immutable as built
        // above.
        return mapItem;
    }
}
