/*
 * Builds, on each call, a fresh list of 195 AtlasItem entries, each pairing a flag drawable id
 * with two strings looked up through the caller's Context: one from a map_ key and one from a url_
 * key. The class keeps no state, so the one static method is the whole path. The caller passes a
 * Context, the method resolves 390 strings in that Context's current configuration, and it returns
 * a list it never touches again. Entry numbers run from 0 to 194 with no gaps, and each number
 * equals the entry's position in the returned list.
 */
package com.prineza.geograpp.utils;

import android.content.Context;

import com.prineza.geograpp.AtlasItem;
import com.prineza.geograpp.R;

import java.util.ArrayList;

/**
 * Clase con objeto auxiliar que guarda la información de la lista de mapas.
 */
public class AtlasUtils {
    /**
     * Needs a non-null Context. With null, the first getString call on the Afghanistan entry
     * throws NullPointerException, so the caller gets an exception and never a partly filled list.
     * Every string is resolved once, here, in the locale and configuration the Context holds at
     * call time. A list built earlier keeps the older text after a language change, so getting the
     * new text means calling this method again. Each call allocates a new list and 195 new items,
     * with no caching between calls.
     */
    public static ArrayList<AtlasItem> getAtlasItemList(Context context){
        // The list is local and only leaves the method through the return statement, so no other
        // code can see it while it is half built, and each caller owns its own copy.
        ArrayList<AtlasItem> atlasItemList = new ArrayList<>();

        // Every entry follows the same argument layout: a sequence number equal to the list index,
        // a drawable id from the generated R class, then the map_ string and the url_ string. Java
        // evaluates arguments left to right, so the map_ lookup runs before the url_ lookup. If
        // any referenced drawable or string key is missing from the resources, R has no such
        // constant and the build fails at compile time, not at run time.
        atlasItemList.add(new AtlasItem(0, R.drawable.flag_afghanistan, context.getString(R.string.map_afghanistan), context.getString(R.string.url_afghanistan)));
        // Entries are ordered by their resource key suffix, letter by letter. For example, albania
        // (1) comes before algeria (2) because the third letter b sorts before g. The display
        // strings play no part in the order.
        atlasItemList.add(new AtlasItem(1, R.drawable.flag_albania, context.getString(R.string.map_albania), context.getString(R.string.url_albania)));
        atlasItemList.add(new AtlasItem(2, R.drawable.flag_algeria, context.getString(R.string.map_algeria), context.getString(R.string.url_algeria)));
        atlasItemList.add(new AtlasItem(3, R.drawable.flag_andorra, context.getString(R.string.map_andorra), context.getString(R.string.url_andorra)));
        atlasItemList.add(new AtlasItem(4, R.drawable.flag_angola, context.getString(R.string.map_angola), context.getString(R.string.url_angola)));
        // A name made of several words uses one underscore-joined suffix, shared by the flag_,
        // map_ and url_ keys, as with antigua_barbuda here. Adding an entry therefore normally
        // means defining three resources with the same suffix.
        atlasItemList.add(new AtlasItem(5, R.drawable.flag_antigua_barbuda, context.getString(R.string.map_antigua_barbuda), context.getString(R.string.url_antigua_barbuda)));
        atlasItemList.add(new AtlasItem(6, R.drawable.flag_argentina, context.getString(R.string.map_argentina), context.getString(R.string.url_argentina)));
        atlasItemList.add(new AtlasItem(7, R.drawable.flag_armenia, context.getString(R.string.map_armenia), context.getString(R.string.url_armenia)));
        atlasItemList.add(new AtlasItem(8, R.drawable.flag_australia, context.getString(R.string.map_australia), context.getString(R.string.url_australia)));
        atlasItemList.add(new AtlasItem(9, R.drawable.flag_austria, context.getString(R.string.map_austria), context.getString(R.string.url_austria)));
        atlasItemList.add(new AtlasItem(10, R.drawable.flag_azerbaijan, context.getString(R.string.map_azerbaijan), context.getString(R.string.url_azerbaijan)));
        atlasItemList.add(new AtlasItem(11, R.drawable.flag_bahamas, context.getString(R.string.map_bahamas), context.getString(R.string.url_bahamas)));
        atlasItemList.add(new AtlasItem(12, R.drawable.flag_bahrain, context.getString(R.string.map_bahrain), context.getString(R.string.url_bahrain)));
        atlasItemList.add(new AtlasItem(13, R.drawable.flag_bangladesh, context.getString(R.string.map_bangladesh), context.getString(R.string.url_bangladesh)));
        atlasItemList.add(new AtlasItem(14, R.drawable.flag_barbados, context.getString(R.string.map_barbados), context.getString(R.string.url_barbados)));
        atlasItemList.add(new AtlasItem(15, R.drawable.flag_belarus, context.getString(R.string.map_belarus), context.getString(R.string.url_belarus)));
        atlasItemList.add(new AtlasItem(16, R.drawable.flag_belgium, context.getString(R.string.map_belgium), context.getString(R.string.url_belgium)));
        atlasItemList.add(new AtlasItem(17, R.drawable.flag_belize, context.getString(R.string.map_belize), context.getString(R.string.url_belize)));
        atlasItemList.add(new AtlasItem(18, R.drawable.flag_benin, context.getString(R.string.map_benin), context.getString(R.string.url_benin)));
        atlasItemList.add(new AtlasItem(19, R.drawable.flag_bhutan, context.getString(R.string.map_bhutan), context.getString(R.string.url_bhutan)));
        atlasItemList.add(new AtlasItem(20, R.drawable.flag_bolivia, context.getString(R.string.map_bolivia), context.getString(R.string.url_bolivia)));
        atlasItemList.add(new AtlasItem(21, R.drawable.flag_bosnia_herzegovina, context.getString(R.string.map_bosnia_herzegovina), context.getString(R.string.url_bosnia_herzegovina)));
        atlasItemList.add(new AtlasItem(22, R.drawable.flag_botswana, context.getString(R.string.map_botswana), context.getString(R.string.url_botswana)));
        atlasItemList.add(new AtlasItem(23, R.drawable.flag_brazil, context.getString(R.string.map_brazil), context.getString(R.string.url_brazil)));
        atlasItemList.add(new AtlasItem(24, R.drawable.flag_brunei, context.getString(R.string.map_brunei), context.getString(R.string.url_brunei)));
        atlasItemList.add(new AtlasItem(25, R.drawable.flag_bulgaria, context.getString(R.string.map_bulgaria), context.getString(R.string.url_bulgaria)));
        atlasItemList.add(new AtlasItem(26, R.drawable.flag_burkina_faso, context.getString(R.string.map_burkina_faso), context.getString(R.string.url_burkina_faso)));
        atlasItemList.add(new AtlasItem(27, R.drawable.flag_burundi, context.getString(R.string.map_burundi), context.getString(R.string.url_burundi)));
        atlasItemList.add(new AtlasItem(28, R.drawable.flag_cambodia, context.getString(R.string.map_cambodia), context.getString(R.string.url_cambodia)));
        atlasItemList.add(new AtlasItem(29, R.drawable.flag_cameroon, context.getString(R.string.map_cameroon), context.getString(R.string.url_cameroon)));
        // The C block shows the letter-by-letter order beyond the first letter: canada (30),
        // cape_verde (31), central_african_republic (32) and chad (33) sort as can < cap < ce <
        // ch.
        atlasItemList.add(new AtlasItem(30, R.drawable.flag_canada, context.getString(R.string.map_canada), context.getString(R.string.url_canada)));
        atlasItemList.add(new AtlasItem(31, R.drawable.flag_cape_verde, context.getString(R.string.map_cape_verde), context.getString(R.string.url_cape_verde)));
        atlasItemList.add(new AtlasItem(32, R.drawable.flag_central_african_republic, context.getString(R.string.map_central_african_republic), context.getString(R.string.url_central_african_republic)));
        atlasItemList.add(new AtlasItem(33, R.drawable.flag_chad, context.getString(R.string.map_chad), context.getString(R.string.url_chad)));
        atlasItemList.add(new AtlasItem(34, R.drawable.flag_chile, context.getString(R.string.map_chile), context.getString(R.string.url_chile)));
        atlasItemList.add(new AtlasItem(35, R.drawable.flag_china, context.getString(R.string.map_china), context.getString(R.string.url_china)));
        atlasItemList.add(new AtlasItem(36, R.drawable.flag_colombia, context.getString(R.string.map_colombia), context.getString(R.string.url_colombia)));
        atlasItemList.add(new AtlasItem(37, R.drawable.flag_comoros, context.getString(R.string.map_comoros), context.getString(R.string.url_comoros)));
        // The two Congo entries break plain key order. democratic_republic_congo (38) and
        // republic_congo (39) sit between comoros and costa_rica, grouped by their shared last
        // word. Sorting strictly by key would move them under D and R and renumber every entry in
        // between.
        atlasItemList.add(new AtlasItem(38, R.drawable.flag_democratic_republic_congo, context.getString(R.string.map_democratic_republic_congo), context.getString(R.string.url_democratic_republic_congo)));
        atlasItemList.add(new AtlasItem(39, R.drawable.flag_republic_congo, context.getString(R.string.map_republic_congo), context.getString(R.string.url_republic_congo)));
        atlasItemList.add(new AtlasItem(40, R.drawable.flag_costa_rica, context.getString(R.string.map_costa_rica), context.getString(R.string.url_costa_rica)));
        atlasItemList.add(new AtlasItem(41, R.drawable.flag_croatia, context.getString(R.string.map_croatia), context.getString(R.string.url_croatia)));
        atlasItemList.add(new AtlasItem(42, R.drawable.flag_cuba, context.getString(R.string.map_cuba), context.getString(R.string.url_cuba)));
        atlasItemList.add(new AtlasItem(43, R.drawable.flag_cyprus, context.getString(R.string.map_cyprus), context.getString(R.string.url_cyprus)));
        atlasItemList.add(new AtlasItem(44, R.drawable.flag_czech_republic, context.getString(R.string.map_czech_republic), context.getString(R.string.url_czech_republic)));
        atlasItemList.add(new AtlasItem(45, R.drawable.flag_denmark, context.getString(R.string.map_denmark), context.getString(R.string.url_denmark)));
        atlasItemList.add(new AtlasItem(46, R.drawable.flag_djibouti, context.getString(R.string.map_djibouti), context.getString(R.string.url_djibouti)));
        atlasItemList.add(new AtlasItem(47, R.drawable.flag_dominica, context.getString(R.string.map_dominica), context.getString(R.string.url_dominica)));
        atlasItemList.add(new AtlasItem(48, R.drawable.flag_dominican_republic, context.getString(R.string.map_dominican_republic), context.getString(R.string.url_dominican_republic)));
        // east_timor (49) is placed by the first word of its key, under E right after
        // dominican_republic (48), unlike the Congo pair above.
        atlasItemList.add(new AtlasItem(49, R.drawable.flag_east_timor, context.getString(R.string.map_east_timor), context.getString(R.string.url_east_timor)));
        atlasItemList.add(new AtlasItem(50, R.drawable.flag_ecuador, context.getString(R.string.map_ecuador), context.getString(R.string.url_ecuador)));
        atlasItemList.add(new AtlasItem(51, R.drawable.flag_egypt, context.getString(R.string.map_egypt), context.getString(R.string.url_egypt)));
        atlasItemList.add(new AtlasItem(52, R.drawable.flag_el_salvador, context.getString(R.string.map_el_salvador), context.getString(R.string.url_el_salvador)));
        atlasItemList.add(new AtlasItem(53, R.drawable.flag_equatorial_guinea, context.getString(R.string.map_equatorial_guinea), context.getString(R.string.url_equatorial_guinea)));
        atlasItemList.add(new AtlasItem(54, R.drawable.flag_eritrea, context.getString(R.string.map_eritrea), context.getString(R.string.url_eritrea)));
        atlasItemList.add(new AtlasItem(55, R.drawable.flag_estonia, context.getString(R.string.map_estonia), context.getString(R.string.url_estonia)));
        atlasItemList.add(new AtlasItem(56, R.drawable.flag_ethiopia, context.getString(R.string.map_ethiopia), context.getString(R.string.url_ethiopia)));
        atlasItemList.add(new AtlasItem(57, R.drawable.flag_fiji, context.getString(R.string.map_fiji), context.getString(R.string.url_fiji)));
        atlasItemList.add(new AtlasItem(58, R.drawable.flag_finland, context.getString(R.string.map_finland), context.getString(R.string.url_finland)));
        atlasItemList.add(new AtlasItem(59, R.drawable.flag_france, context.getString(R.string.map_france), context.getString(R.string.url_france)));
        atlasItemList.add(new AtlasItem(60, R.drawable.flag_gabon, context.getString(R.string.map_gabon), context.getString(R.string.url_gabon)));
        atlasItemList.add(new AtlasItem(61, R.drawable.flag_gambia, context.getString(R.string.map_gambia), context.getString(R.string.url_gambia)));
        atlasItemList.add(new AtlasItem(62, R.drawable.flag_georgia, context.getString(R.string.map_georgia), context.getString(R.string.url_georgia)));
        atlasItemList.add(new AtlasItem(63, R.drawable.flag_germany, context.getString(R.string.map_germany), context.getString(R.string.url_germany)));
        atlasItemList.add(new AtlasItem(64, R.drawable.flag_ghana, context.getString(R.string.map_ghana), context.getString(R.string.url_ghana)));
        atlasItemList.add(new AtlasItem(65, R.drawable.flag_greece, context.getString(R.string.map_greece), context.getString(R.string.url_greece)));
        atlasItemList.add(new AtlasItem(66, R.drawable.flag_grenada, context.getString(R.string.map_grenada), context.getString(R.string.url_grenada)));
        atlasItemList.add(new AtlasItem(67, R.drawable.flag_guatemala, context.getString(R.string.map_guatemala), context.getString(R.string.url_guatemala)));
        atlasItemList.add(new AtlasItem(68, R.drawable.flag_guinea, context.getString(R.string.map_guinea), context.getString(R.string.url_guinea)));
        atlasItemList.add(new AtlasItem(69, R.drawable.flag_guinea_bissau, context.getString(R.string.map_guinea_bissau), context.getString(R.string.url_guinea_bissau)));
        atlasItemList.add(new AtlasItem(70, R.drawable.flag_guyana, context.getString(R.string.map_guyana), context.getString(R.string.url_guyana)));
        atlasItemList.add(new AtlasItem(71, R.drawable.flag_haiti, context.getString(R.string.map_haiti), context.getString(R.string.url_haiti)));
        atlasItemList.add(new AtlasItem(72, R.drawable.flag_honduras, context.getString(R.string.map_honduras), context.getString(R.string.url_honduras)));
        atlasItemList.add(new AtlasItem(73, R.drawable.flag_hungary, context.getString(R.string.map_hungary), context.getString(R.string.url_hungary)));
        atlasItemList.add(new AtlasItem(74, R.drawable.flag_iceland, context.getString(R.string.map_iceland), context.getString(R.string.url_iceland)));
        atlasItemList.add(new AtlasItem(75, R.drawable.flag_india, context.getString(R.string.map_india), context.getString(R.string.url_india)));
        atlasItemList.add(new AtlasItem(76, R.drawable.flag_indonesia, context.getString(R.string.map_indonesia), context.getString(R.string.url_indonesia)));
        atlasItemList.add(new AtlasItem(77, R.drawable.flag_iran, context.getString(R.string.map_iran), context.getString(R.string.url_iran)));
        atlasItemList.add(new AtlasItem(78, R.drawable.flag_iraq, context.getString(R.string.map_iraq), context.getString(R.string.url_iraq)));
        atlasItemList.add(new AtlasItem(79, R.drawable.flag_ireland, context.getString(R.string.map_ireland), context.getString(R.string.url_ireland)));
        atlasItemList.add(new AtlasItem(80, R.drawable.flag_israel, context.getString(R.string.map_israel), context.getString(R.string.url_israel)));
        atlasItemList.add(new AtlasItem(81, R.drawable.flag_italy, context.getString(R.string.map_italy), context.getString(R.string.url_italy)));
        // Letter-by-letter order again: italy (81) precedes ivory_coast (82) because in ita
        // against ivo the second letter t sorts before v.
        atlasItemList.add(new AtlasItem(82, R.drawable.flag_ivory_coast, context.getString(R.string.map_ivory_coast), context.getString(R.string.url_ivory_coast)));
        atlasItemList.add(new AtlasItem(83, R.drawable.flag_jamaica, context.getString(R.string.map_jamaica), context.getString(R.string.url_jamaica)));
        atlasItemList.add(new AtlasItem(84, R.drawable.flag_japan, context.getString(R.string.map_japan), context.getString(R.string.url_japan)));
        atlasItemList.add(new AtlasItem(85, R.drawable.flag_jordan, context.getString(R.string.map_jordan), context.getString(R.string.url_jordan)));
        atlasItemList.add(new AtlasItem(86, R.drawable.flag_kazakhstan, context.getString(R.string.map_kazakhstan), context.getString(R.string.url_kazakhstan)));
        atlasItemList.add(new AtlasItem(87, R.drawable.flag_kenya, context.getString(R.string.map_kenya), context.getString(R.string.url_kenya)));
        atlasItemList.add(new AtlasItem(88, R.drawable.flag_kiribati, context.getString(R.string.map_kiribati), context.getString(R.string.url_kiribati)));
        // north_korea (89) and south_korea (90) are grouped under K, between kiribati (88) and
        // kuwait (91), in the same way as the Congo pair. A full sort by key would scatter them to
        // N and S.
        atlasItemList.add(new AtlasItem(89, R.drawable.flag_north_korea, context.getString(R.string.map_north_korea), context.getString(R.string.url_north_korea)));
        atlasItemList.add(new AtlasItem(90, R.drawable.flag_south_korea, context.getString(R.string.map_south_korea), context.getString(R.string.url_south_korea)));
        atlasItemList.add(new AtlasItem(91, R.drawable.flag_kuwait, context.getString(R.string.map_kuwait), context.getString(R.string.url_kuwait)));
        atlasItemList.add(new AtlasItem(92, R.drawable.flag_kyrgyzstan, context.getString(R.string.map_kyrgyzstan), context.getString(R.string.url_kyrgyzstan)));
        atlasItemList.add(new AtlasItem(93, R.drawable.flag_laos, context.getString(R.string.map_laos), context.getString(R.string.url_laos)));
        atlasItemList.add(new AtlasItem(94, R.drawable.flag_latvia, context.getString(R.string.map_latvia), context.getString(R.string.url_latvia)));
        atlasItemList.add(new AtlasItem(95, R.drawable.flag_lebanon, context.getString(R.string.map_lebanon), context.getString(R.string.url_lebanon)));
        atlasItemList.add(new AtlasItem(96, R.drawable.flag_lesotho, context.getString(R.string.map_lesotho), context.getString(R.string.url_lesotho)));
        atlasItemList.add(new AtlasItem(97, R.drawable.flag_liberia, context.getString(R.string.map_liberia), context.getString(R.string.url_liberia)));
        atlasItemList.add(new AtlasItem(98, R.drawable.flag_libya, context.getString(R.string.map_libya), context.getString(R.string.url_libya)));
        atlasItemList.add(new AtlasItem(99, R.drawable.flag_liechtenstein, context.getString(R.string.map_liechtenstein), context.getString(R.string.url_liechtenstein)));
        atlasItemList.add(new AtlasItem(100, R.drawable.flag_lithuania, context.getString(R.string.map_lithuania), context.getString(R.string.url_lithuania)));
        atlasItemList.add(new AtlasItem(101, R.drawable.flag_luxembourg, context.getString(R.string.map_luxembourg), context.getString(R.string.url_luxembourg)));
        // This entry's drawable suffix is macedonia, while its map_ and url_ keys use
        // north_macedonia. A search for one suffix therefore does not find all three resources.
        // The entry sits under M, between luxembourg (101) and madagascar (103), so the number 102
        // follows position, not either suffix.
        atlasItemList.add(new AtlasItem(102, R.drawable.flag_macedonia, context.getString(R.string.map_north_macedonia), context.getString(R.string.url_north_macedonia)));
        atlasItemList.add(new AtlasItem(103, R.drawable.flag_madagascar, context.getString(R.string.map_madagascar), context.getString(R.string.url_madagascar)));
        atlasItemList.add(new AtlasItem(104, R.drawable.flag_malawi, context.getString(R.string.map_malawi), context.getString(R.string.url_malawi)));
        atlasItemList.add(new AtlasItem(105, R.drawable.flag_malaysia, context.getString(R.string.map_malaysia), context.getString(R.string.url_malaysia)));
        atlasItemList.add(new AtlasItem(106, R.drawable.flag_maldives, context.getString(R.string.map_maldives), context.getString(R.string.url_maldives)));
        atlasItemList.add(new AtlasItem(107, R.drawable.flag_mali, context.getString(R.string.map_mali), context.getString(R.string.url_mali)));
        atlasItemList.add(new AtlasItem(108, R.drawable.flag_malta, context.getString(R.string.map_malta), context.getString(R.string.url_malta)));
        atlasItemList.add(new AtlasItem(109, R.drawable.flag_marshall_islands, context.getString(R.string.map_marshall_islands), context.getString(R.string.url_marshall_islands)));
        atlasItemList.add(new AtlasItem(110, R.drawable.flag_mauritania, context.getString(R.string.map_mauritania), context.getString(R.string.url_mauritania)));
        atlasItemList.add(new AtlasItem(111, R.drawable.flag_mauritius, context.getString(R.string.map_mauritius), context.getString(R.string.url_mauritius)));
        atlasItemList.add(new AtlasItem(112, R.drawable.flag_mexico, context.getString(R.string.map_mexico), context.getString(R.string.url_mexico)));
        atlasItemList.add(new AtlasItem(113, R.drawable.flag_micronesia, context.getString(R.string.map_micronesia), context.getString(R.string.url_micronesia)));
        atlasItemList.add(new AtlasItem(114, R.drawable.flag_moldova, context.getString(R.string.map_moldova), context.getString(R.string.url_moldova)));
        atlasItemList.add(new AtlasItem(115, R.drawable.flag_monaco, context.getString(R.string.map_monaco), context.getString(R.string.url_monaco)));
        atlasItemList.add(new AtlasItem(116, R.drawable.flag_mongolia, context.getString(R.string.map_mongolia), context.getString(R.string.url_mongolia)));
        atlasItemList.add(new AtlasItem(117, R.drawable.flag_montenegro, context.getString(R.string.map_montenegro), context.getString(R.string.url_montenegro)));
        atlasItemList.add(new AtlasItem(118, R.drawable.flag_morocco, context.getString(R.string.map_morocco), context.getString(R.string.url_morocco)));
        atlasItemList.add(new AtlasItem(119, R.drawable.flag_mozambique, context.getString(R.string.map_mozambique), context.getString(R.string.url_mozambique)));
        atlasItemList.add(new AtlasItem(120, R.drawable.flag_myanmar, context.getString(R.string.map_myanmar), context.getString(R.string.url_myanmar)));
        atlasItemList.add(new AtlasItem(121, R.drawable.flag_namibia, context.getString(R.string.map_namibia), context.getString(R.string.url_namibia)));
        atlasItemList.add(new AtlasItem(122, R.drawable.flag_nauru, context.getString(R.string.map_nauru), context.getString(R.string.url_nauru)));
        atlasItemList.add(new AtlasItem(123, R.drawable.flag_nepal, context.getString(R.string.map_nepal), context.getString(R.string.url_nepal)));
        atlasItemList.add(new AtlasItem(124, R.drawable.flag_netherlands, context.getString(R.string.map_netherlands), context.getString(R.string.url_netherlands)));
        atlasItemList.add(new AtlasItem(125, R.drawable.flag_new_zealand, context.getString(R.string.map_new_zealand), context.getString(R.string.url_new_zealand)));
        atlasItemList.add(new AtlasItem(126, R.drawable.flag_nicaragua, context.getString(R.string.map_nicaragua), context.getString(R.string.url_nicaragua)));
        atlasItemList.add(new AtlasItem(127, R.drawable.flag_niger, context.getString(R.string.map_niger), context.getString(R.string.url_niger)));
        atlasItemList.add(new AtlasItem(128, R.drawable.flag_nigeria, context.getString(R.string.map_nigeria), context.getString(R.string.url_nigeria)));
        atlasItemList.add(new AtlasItem(129, R.drawable.flag_norway, context.getString(R.string.map_norway), context.getString(R.string.url_norway)));
        atlasItemList.add(new AtlasItem(130, R.drawable.flag_oman, context.getString(R.string.map_oman), context.getString(R.string.url_oman)));
        atlasItemList.add(new AtlasItem(131, R.drawable.flag_pakistan, context.getString(R.string.map_pakistan), context.getString(R.string.url_pakistan)));
        atlasItemList.add(new AtlasItem(132, R.drawable.flag_palau, context.getString(R.string.map_palau), context.getString(R.string.url_palau)));
        atlasItemList.add(new AtlasItem(133, R.drawable.flag_palestine, context.getString(R.string.map_palestine), context.getString(R.string.url_palestine)));
        atlasItemList.add(new AtlasItem(134, R.drawable.flag_panama, context.getString(R.string.map_panama), context.getString(R.string.url_panama)));
        atlasItemList.add(new AtlasItem(135, R.drawable.flag_papua_new_guinea, context.getString(R.string.map_papua_new_guinea), context.getString(R.string.url_papua_new_guinea)));
        atlasItemList.add(new AtlasItem(136, R.drawable.flag_paraguay, context.getString(R.string.map_paraguay), context.getString(R.string.url_paraguay)));
        atlasItemList.add(new AtlasItem(137, R.drawable.flag_peru, context.getString(R.string.map_peru), context.getString(R.string.url_peru)));
        atlasItemList.add(new AtlasItem(138, R.drawable.flag_philippines, context.getString(R.string.map_philippines), context.getString(R.string.url_philippines)));
        atlasItemList.add(new AtlasItem(139, R.drawable.flag_poland, context.getString(R.string.map_poland), context.getString(R.string.url_poland)));
        atlasItemList.add(new AtlasItem(140, R.drawable.flag_portugal, context.getString(R.string.map_portugal), context.getString(R.string.url_portugal)));
        atlasItemList.add(new AtlasItem(141, R.drawable.flag_qatar, context.getString(R.string.map_qatar), context.getString(R.string.url_qatar)));
        atlasItemList.add(new AtlasItem(142, R.drawable.flag_romania, context.getString(R.string.map_romania), context.getString(R.string.url_romania)));
        // south_africa (161) and south_sudan (162) are placed under S by their first word. The
        // Korea-style grouping applies only to the Korea and Congo pairs, so a rule that infers
        // position from a key cannot treat every compound name the same way.
        atlasItemList.add(new AtlasItem(143, R.drawable.flag_russia, context.getString(R.string.map_russia), context.getString(R.string.url_russia)));
        atlasItemList.add(new AtlasItem(144, R.drawable.flag_rwanda, context.getString(R.string.map_rwanda), context.getString(R.string.url_rwanda)));
        atlasItemList.add(new AtlasItem(145, R.drawable.flag_saint_kitts_nevis, context.getString(R.string.map_saint_kitts_nevis), context.getString(R.string.url_saint_kitts_nevis)));
        atlasItemList.add(new AtlasItem(146, R.drawable.flag_saint_lucia, context.getString(R.string.map_saint_lucia), context.getString(R.string.url_saint_lucia)));
        atlasItemList.add(new AtlasItem(147, R.drawable.flag_saint_vincent_grenadines, context.getString(R.string.map_saint_vincent_grenadines), context.getString(R.string.url_saint_vincent_grenadines)));
        atlasItemList.add(new AtlasItem(148, R.drawable.flag_samoa, context.getString(R.string.map_samoa), context.getString(R.string.url_samoa)));
        atlasItemList.add(new AtlasItem(149, R.drawable.flag_san_marino, context.getString(R.string.map_san_marino), context.getString(R.string.url_san_marino)));
        atlasItemList.add(new AtlasItem(150, R.drawable.flag_sao_tome_principe, context.getString(R.string.map_sao_tome_principe), context.getString(R.string.url_sao_tome_principe)));
        atlasItemList.add(new AtlasItem(151, R.drawable.flag_saudi_arabia, context.getString(R.string.map_saudi_arabia), context.getString(R.string.url_saudi_arabia)));
        atlasItemList.add(new AtlasItem(152, R.drawable.flag_senegal, context.getString(R.string.map_senegal), context.getString(R.string.url_senegal)));
        atlasItemList.add(new AtlasItem(153, R.drawable.flag_serbia, context.getString(R.string.map_serbia), context.getString(R.string.url_serbia)));
        atlasItemList.add(new AtlasItem(154, R.drawable.flag_seychelles, context.getString(R.string.map_seychelles), context.getString(R.string.url_seychelles)));
        atlasItemList.add(new AtlasItem(155, R.drawable.flag_sierra_leone, context.getString(R.string.map_sierra_leone), context.getString(R.string.url_sierra_leone)));
        atlasItemList.add(new AtlasItem(156, R.drawable.flag_singapore, context.getString(R.string.map_singapore), context.getString(R.string.url_singapore)));
        atlasItemList.add(new AtlasItem(157, R.drawable.flag_slovakia, context.getString(R.string.map_slovakia), context.getString(R.string.url_slovakia)));
        atlasItemList.add(new AtlasItem(158, R.drawable.flag_slovenia, context.getString(R.string.map_slovenia), context.getString(R.string.url_slovenia)));
        atlasItemList.add(new AtlasItem(159, R.drawable.flag_solomon_islands, context.getString(R.string.map_solomon_islands), context.getString(R.string.url_solomon_islands)));
        atlasItemList.add(new AtlasItem(160, R.drawable.flag_somalia, context.getString(R.string.map_somalia), context.getString(R.string.url_somalia)));
        atlasItemList.add(new AtlasItem(161, R.drawable.flag_south_africa, context.getString(R.string.map_south_africa), context.getString(R.string.url_south_africa)));
        atlasItemList.add(new AtlasItem(162, R.drawable.flag_south_sudan, context.getString(R.string.map_south_sudan), context.getString(R.string.url_south_sudan)));
        atlasItemList.add(new AtlasItem(163, R.drawable.flag_spain, context.getString(R.string.map_spain), context.getString(R.string.url_spain)));
        atlasItemList.add(new AtlasItem(164, R.drawable.flag_sri_lanka, context.getString(R.string.map_sri_lanka), context.getString(R.string.url_sri_lanka)));
        atlasItemList.add(new AtlasItem(165, R.drawable.flag_sudan, context.getString(R.string.map_sudan), context.getString(R.string.url_sudan)));
        atlasItemList.add(new AtlasItem(166, R.drawable.flag_suriname, context.getString(R.string.map_suriname), context.getString(R.string.url_suriname)));
        // Keys are used as they stand: this entry's three resources all share the suffix
        // swaziland, and its position between suriname (166) and sweden (168) comes from that
        // suffix.
        atlasItemList.add(new AtlasItem(167, R.drawable.flag_swaziland, context.getString(R.string.map_swaziland), context.getString(R.string.url_swaziland)));
        atlasItemList.add(new AtlasItem(168, R.drawable.flag_sweden, context.getString(R.string.map_sweden), context.getString(R.string.url_sweden)));
        atlasItemList.add(new AtlasItem(169, R.drawable.flag_switzerland, context.getString(R.string.map_switzerland), context.getString(R.string.url_switzerland)));
        atlasItemList.add(new AtlasItem(170, R.drawable.flag_syria, context.getString(R.string.map_syria), context.getString(R.string.url_syria)));
        atlasItemList.add(new AtlasItem(171, R.drawable.flag_tajikistan, context.getString(R.string.map_tajikistan), context.getString(R.string.url_tajikistan)));
        atlasItemList.add(new AtlasItem(172, R.drawable.flag_tanzania, context.getString(R.string.map_tanzania), context.getString(R.string.url_tanzania)));
        atlasItemList.add(new AtlasItem(173, R.drawable.flag_thailand, context.getString(R.string.map_thailand), context.getString(R.string.url_thailand)));
        atlasItemList.add(new AtlasItem(174, R.drawable.flag_togo, context.getString(R.string.map_togo), context.getString(R.string.url_togo)));
        atlasItemList.add(new AtlasItem(175, R.drawable.flag_tonga, context.getString(R.string.map_tonga), context.getString(R.string.url_tonga)));
        atlasItemList.add(new AtlasItem(176, R.drawable.flag_trinidad_tobago, context.getString(R.string.map_trinidad_tobago), context.getString(R.string.url_trinidad_tobago)));
        atlasItemList.add(new AtlasItem(177, R.drawable.flag_tunisia, context.getString(R.string.map_tunisia), context.getString(R.string.url_tunisia)));
        atlasItemList.add(new AtlasItem(178, R.drawable.flag_turkey, context.getString(R.string.map_turkey), context.getString(R.string.url_turkey)));
        atlasItemList.add(new AtlasItem(179, R.drawable.flag_turkmenistan, context.getString(R.string.map_turkmenistan), context.getString(R.string.url_turkmenistan)));
        atlasItemList.add(new AtlasItem(180, R.drawable.flag_tuvalu, context.getString(R.string.map_tuvalu), context.getString(R.string.url_tuvalu)));
        atlasItemList.add(new AtlasItem(181, R.drawable.flag_uganda, context.getString(R.string.map_uganda), context.getString(R.string.url_uganda)));
        atlasItemList.add(new AtlasItem(182, R.drawable.flag_ukraine, context.getString(R.string.map_ukraine), context.getString(R.string.url_ukraine)));
        // The three united_ entries (183 to 185) are consecutive and ordered by their second word:
        // arab_emirates, then kingdom, then states.
        atlasItemList.add(new AtlasItem(183, R.drawable.flag_united_arab_emirates, context.getString(R.string.map_united_arab_emirates), context.getString(R.string.url_united_arab_emirates)));
        atlasItemList.add(new AtlasItem(184, R.drawable.flag_united_kingdom, context.getString(R.string.map_united_kingdom), context.getString(R.string.url_united_kingdom)));
        atlasItemList.add(new AtlasItem(185, R.drawable.flag_united_states, context.getString(R.string.map_united_states), context.getString(R.string.url_united_states)));
        atlasItemList.add(new AtlasItem(186, R.drawable.flag_uruguay, context.getString(R.string.map_uruguay), context.getString(R.string.url_uruguay)));
        atlasItemList.add(new AtlasItem(187, R.drawable.flag_uzbekistan, context.getString(R.string.map_uzbekistan), context.getString(R.string.url_uzbekistan)));
        atlasItemList.add(new AtlasItem(188, R.drawable.flag_vanuatu, context.getString(R.string.map_vanuatu), context.getString(R.string.url_vanuatu)));
        // vatican_city (189) is placed by its first word under V, between vanuatu (188) and
        // venezuela (190).
        atlasItemList.add(new AtlasItem(189, R.drawable.flag_vatican_city, context.getString(R.string.map_vatican_city), context.getString(R.string.url_vatican_city)));
        atlasItemList.add(new AtlasItem(190, R.drawable.flag_venezuela, context.getString(R.string.map_venezuela), context.getString(R.string.url_venezuela)));
        atlasItemList.add(new AtlasItem(191, R.drawable.flag_vietnam, context.getString(R.string.map_vietnam), context.getString(R.string.url_vietnam)));
        atlasItemList.add(new AtlasItem(192, R.drawable.flag_yemen, context.getString(R.string.map_yemen), context.getString(R.string.url_yemen)));
        atlasItemList.add(new AtlasItem(193, R.drawable.flag_zambia, context.getString(R.string.map_zambia), context.getString(R.string.url_zambia)));
        // This last entry carries 194, so the list size is 195, one more than the highest number.
        // Appending a new entry here keeps every existing number and gives the new one 195.
        // Inserting one in sorted order instead, say after 100, shifts every later entry up by one
        // (101 to 102, up to 194 to 195). Any number stored elsewhere would then name a different
        // entry, and the numbers would stop matching positions unless all later lines are
        // renumbered.
        atlasItemList.add(new AtlasItem(194, R.drawable.flag_zimbabwe, context.getString(R.string.map_zimbabwe), context.getString(R.string.url_zimbabwe)));

        // The caller gets a mutable ArrayList. Adding, removing or reordering items changes only
        // that caller's copy, because the next call builds a new one. The order is the fixed key
        // order above and is never re-sorted by the resolved map_ text, so in a language where
        // translated names sort differently, the sequence stays as written here.
        return atlasItemList;
    }
}
