/*
 * Holds fixed int arrays of attribute resource ids, each sorted in ascending order with no
 * duplicates, plus fields that point at the app's generated styleable arrays. A caller passes one
 * of these arrays when reading styled attributes. The position of an id in the array is the index
 * used to read its value back from the resulting TypedArray, so the arrays act as lookup keys, and
 * nothing here changes them.
 */
package app.resources2;

import com.mimero.iqbudsapp.R;

/**
 * Arrays of attribute resource ids.
 */
public final class AttributeIds {

  /**
   * Position matters here: index 0 reads 2130968653 and index 20 reads 2130969660. Add new ids in
   * ascending order, because attribute reads expect a sorted array. final fixes only the
   * reference, so writing an element would change it for every user.
   */
  public static final int[] attrSetA = {
      2130968653,
      2130968654,
      2130968655,
      2130969253,
      2130969258,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969276,
      2130969278,
      2130969279,
      2130969280,
      2130969281,
      2130969383,
      2130969384,
      2130969385,
      2130969656,
      2130969658,
      2130969659,
      2130969660
  };

  /**
   * Shares nine ids with attrSetA and adds 2130969615 and 2130969616. Indexes belong to each
   * array, so index 8 means 2130969615 here, not the id at index 8 of attrSetA.
   */
  public static final int[] attrSetB = {
      2130969253,
      2130969261,
      2130969262,
      2130969264,
      2130969276,
      2130969278,
      2130969279,
      2130969281,
      2130969615,
      2130969616,
      2130969656
  };

  /**
   * Four entries, so valid read indexes are 0 to 3, and index 3 is 2130969349.
   */
  public static final int[] attrSetC = {
      2130969208,
      2130969209,
      2130969210,
      2130969349
  };

  public static final int[] attrSetD = {
      2130968757,
      2130969343,
      2130969344,
      2130969345,
      2130969346,
      2130969413,
      2130969414
  };

  public static final int[] attrSetE = {
      2130968804,
      2130968808
  };

  /**
   * This is attrSetA without 2130968654, with 2130969037, 2130969038 and 2130969043 inserted in
   * order, giving 23 entries. Shared ids sit at different indexes: 2130969253 is index 3 in
   * attrSetA but index 5 here.
   */
  public static final int[] attrSetF = {
      2130968653,
      2130968655,
      2130969037,
      2130969038,
      2130969043,
      2130969253,
      2130969258,
      2130969261,
      2130969262,
      2130969263,
      2130969264,
      2130969276,
      2130969278,
      2130969279,
      2130969280,
      2130969281,
      2130969383,
      2130969384,
      2130969385,
      2130969656,
      2130969658,
      2130969659,
      2130969660
  };

  public static final int[] attrSetG = {
      2130968706,
      2130968754,
      2130969672
  };

  /**
   * From here on every array starts with 2130968629, so index 0 reads that same attribute in
   * attrSetH through attrSetO.
   */
  public static final int[] attrSetH = {
      2130968629,
      2130968657,
      2130968658,
      2130968806,
      2130968807,
      2130969052,
      2130969053,
      2130969258,
      2130969332,
      2130969333,
      2130969336,
      2130969338,
      2130969479
  };

  /**
   * The largest set, with 25 entries, so indexes run from 0 to 24.
   */
  public static final int[] attrSetI = {
      2130968629,
      2130968630,
      2130968700,
      2130968701,
      2130968702,
      2130968703,
      2130968704,
      2130968760,
      2130968761,
      2130968816,
      2130968896,
      2130968898,
      2130969039,
      2130969040,
      2130969041,
      2130969042,
      2130969043,
      2130969203,
      2130969383,
      2130969384,
      2130969385,
      2130969437,
      2130969578,
      2130969607,
      2130969622
  };

  public static final int[] attrSetJ = {
      2130968629,
      2130968882,
      2130969424,
      2130969425,
      2130969426,
      2130969474,
      2130969475,
      2130969476,
      2130969607,
      2130969622,
      2130969624,
      2130969669
  };

  public static final int[] attrSetK = {
      2130968629,
      2130968637,
      2130968638,
      2130968755,
      2130968756,
      2130968758,
      2130968759,
      2130969201,
      2130969202,
      2130969207,
      2130969347,
      2130969348,
      2130969435,
      2130969436,
      2130969441,
      2130969607,
      2130969622
  };

  public static final int[] attrSetL = {
      2130968629,
      2130968636,
      2130968698,
      2130968699,
      2130968803,
      2130968873,
      2130968909,
      2130969328,
      2130969498,
      2130969631,
      2130969633,
      2130969670
  };

  public static final int[] attrSetM = {
      2130968629,
      2130968760,
      2130968936,
      2130969047,
      2130969048,
      2130969049,
      2130969050,
      2130969054,
      2130969055,
      2130969204,
      2130969205,
      2130969207,
      2130969253,
      2130969276,
      2130969401,
      2130969438,
      2130969439,
      2130969441,
      2130969607,
      2130969619,
      2130969622
  };

  public static final int[] attrSetN = {
      2130968629,
      2130968631,
      2130968688,
      2130968689,
      2130968690,
      2130968691,
      2130969091,
      2130969268,
      2130969269,
      2130969270,
      2130969407,
      2130969497,
      2130969499,
      2130969578,
      2130969607,
      2130969622
  };

  /**
   * Seven entries. Its last id, 2130969622, also ends attrSetI, attrSetK, attrSetM and attrSetN
   * and appears inside attrSetJ.
   */
  public static final int[] attrSetO = {
      2130968629,
      2130968630,
      2130968639,
      2130968640,
      2130968760,
      2130968761,
      2130969622
  };

  /**
   * The styleables the custom views read, from res/values/attrs.xml. Their attrs have fixed ids
   * (build/stable-ids.txt), so each equals one of the arrays above: BatteryView attrSetC,
   * CircleAnimation attrSetE, MultiSwitch attrSetJ, baseSwitchCircularSlider attrSetB,
   * directionDialView attrSetH, multipleArcs attrSetK, rotaryDialView attrSetI, testButtonAttrs
   * attrSetN, tripleArcAttrs attrSetO.
   */
  public static final int[] BatteryView = R.styleable.BatteryView;
  /**
   * These fields hold the same array objects as the generated styleable arrays rather than copies,
   * so the generated index constants apply to them directly.
   */
  public static final int[] CircleAnimation = R.styleable.CircleAnimation;
  public static final int[] MultiSwitch = R.styleable.MultiSwitch;
  public static final int[] baseSwitchCircularSlider = R.styleable.baseSwitchCircularSlider;
  public static final int[] directionDialView = R.styleable.directionDialView;
  public static final int[] multipleArcs = R.styleable.multipleArcs;
  public static final int[] rotaryDialView = R.styleable.rotaryDialView;
  public static final int[] testButtonAttrs = R.styleable.testButtonAttrs;
  public static final int[] tripleArcAttrs = R.styleable.tripleArcAttrs;
}
