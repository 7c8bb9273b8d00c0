/*
 * Holds only int constants and int arrays, with no methods and no instance state. Each INDEX
 * constant is a zero-based position, and each ATTRS array is a fixed, ordered list of int ids, so
 * the only interplay is a caller reading an element such as ATTRS_n[INDEX_m] or passing a whole
 * array to other code. INDEX values run from 0 to 71 and repeat freely, and nothing in a name ties
 * a constant to a particular array. The arrays are built once when the class is initialized, and
 * no call order is involved.
 */
package unnamed;

/**
 * Attribute index constants and styleable attribute id arrays.
 */
public final class ResourceIds {
    /**
     * Every INDEX field is a compile-time constant, so Java copies its value into each class that
     * reads it when that class is compiled. Changing a value here leaves already compiled callers
     * on the old value until they are recompiled, and reading one of these fields does not trigger
     * initialization of this class. A value k is only a valid position in an array whose length is
     * greater than k. For example, 14 fits ATTRS_1 (29 elements) but throws
     * ArrayIndexOutOfBoundsException on ATTRS_2 (1 element).
     */
    public static final int INDEX_1 = 14;
    public static final int INDEX_2 = 20;
    public static final int INDEX_3 = 10;
    public static final int INDEX_4 = 0;
    public static final int INDEX_5 = 1;
    /**
     * INDEX_6 holds 14, the same value as INDEX_1. Because both are constants, the compiled code
     * for either name is identical, and nothing at run time can tell which name was written. Such
     * duplicates are common; 0, for instance, is held by INDEX_4, INDEX_18, INDEX_32 and many
     * others.
     */
    public static final int INDEX_6 = 14;
    /**
     * Neighbouring names do not hold neighbouring values. INDEX_1, INDEX_8, INDEX_15, INDEX_22,
     * INDEX_29 and INDEX_36 hold 14 through 19 in steps of one, while INDEX_7, INDEX_14, INDEX_21
     * and INDEX_28 hold 68 through 71. A value must therefore be read from its own line, not
     * worked out from the number in the name. 68 is in range only for an array of at least 69
     * elements, and of the arrays below only ATTRS_19, ATTRS_38, ATTRS_39, ATTRS_41, ATTRS_66 and
     * ATTRS_132 are that long.
     */
    public static final int INDEX_7 = 68;
    public static final int INDEX_8 = 15;
    public static final int INDEX_9 = 21;
    public static final int INDEX_10 = 11;
    public static final int INDEX_11 = 1;
    public static final int INDEX_12 = 2;
    public static final int INDEX_13 = 15;
    public static final int INDEX_14 = 69;
    public static final int INDEX_15 = 16;
    public static final int INDEX_16 = 22;
    public static final int INDEX_17 = 12;
    public static final int INDEX_18 = 0;
    public static final int INDEX_19 = 3;
    public static final int INDEX_20 = 16;
    public static final int INDEX_21 = 70;
    public static final int INDEX_22 = 17;
    public static final int INDEX_23 = 23;
    public static final int INDEX_24 = 13;
    public static final int INDEX_25 = 1;
    public static final int INDEX_26 = 4;
    public static final int INDEX_27 = 17;
    /**
     * 71 is the largest value of any INDEX constant. In ATTRS_132, which has 72 elements, it is
     * the last valid position. In ATTRS_66 (76 elements) four positions follow it. In any array
     * other than the six longer than 71 elements, it throws ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_28 = 71;
    public static final int INDEX_29 = 18;
    public static final int INDEX_30 = 24;
    public static final int INDEX_31 = 14;
    public static final int INDEX_32 = 0;
    public static final int INDEX_33 = 5;
    public static final int INDEX_34 = 18;
    /**
     * 0 is the smallest value, and no INDEX constant is negative. Position 0 exists in every array
     * below except ATTRS_4 and ATTRS_14, which are empty, so 0 is the one value that is in range
     * for every non-empty array here.
     */
    public static final int INDEX_35 = 0;
    public static final int INDEX_36 = 19;
    public static final int INDEX_37 = 25;
    public static final int INDEX_38 = 15;
    public static final int INDEX_39 = 1;
    public static final int INDEX_40 = 6;
    public static final int INDEX_41 = 19;
    public static final int INDEX_42 = 1;
    public static final int INDEX_43 = 20;
    public static final int INDEX_44 = 26;
    public static final int INDEX_45 = 16;
    public static final int INDEX_46 = 2;
    public static final int INDEX_47 = 7;
    public static final int INDEX_48 = 20;
    public static final int INDEX_49 = 2;
    public static final int INDEX_50 = 21;
    public static final int INDEX_51 = 27;
    public static final int INDEX_52 = 19;
    public static final int INDEX_53 = 0;
    public static final int INDEX_54 = 8;
    public static final int INDEX_55 = 21;
    public static final int INDEX_56 = 0;
    /**
     * ATTRS_1 has 29 elements, so 28 is its last valid position, where it reaches the final value
     * 2130970064. The value 29, held by INDEX_63, would already be one past the end of that array.
     */
    public static final int INDEX_57 = 28;
    public static final int INDEX_58 = 20;
    public static final int INDEX_59 = 1;
    public static final int INDEX_60 = 9;
    public static final int INDEX_61 = 22;
    public static final int INDEX_62 = 1;
    public static final int INDEX_63 = 29;
    public static final int INDEX_64 = 21;
    public static final int INDEX_65 = 2;
    public static final int INDEX_66 = 2;
    public static final int INDEX_67 = 23;
    public static final int INDEX_68 = 2;
    public static final int INDEX_69 = 30;
    public static final int INDEX_70 = 0;
    public static final int INDEX_71 = 0;
    public static final int INDEX_72 = 3;
    public static final int INDEX_73 = 24;
    public static final int INDEX_74 = 3;
    public static final int INDEX_75 = 31;
    public static final int INDEX_76 = 1;
    public static final int INDEX_77 = 1;
    public static final int INDEX_78 = 4;
    public static final int INDEX_79 = 25;
    public static final int INDEX_80 = 4;
    public static final int INDEX_81 = 32;
    public static final int INDEX_82 = 2;
    public static final int INDEX_83 = 2;
    public static final int INDEX_84 = 5;
    public static final int INDEX_85 = 26;
    public static final int INDEX_86 = 5;
    public static final int INDEX_87 = 33;
    public static final int INDEX_88 = 3;
    public static final int INDEX_89 = 3;
    public static final int INDEX_90 = 6;
    public static final int INDEX_91 = 27;
    public static final int INDEX_92 = 6;
    public static final int INDEX_93 = 34;
    public static final int INDEX_94 = 1;
    public static final int INDEX_95 = 4;
    public static final int INDEX_96 = 0;
    public static final int INDEX_97 = 28;
    public static final int INDEX_98 = 7;
    public static final int INDEX_99 = 35;
    public static final int INDEX_100 = 2;
    public static final int INDEX_101 = 0;
    public static final int INDEX_102 = 1;
    public static final int INDEX_103 = 29;
    public static final int INDEX_104 = 8;
    public static final int INDEX_105 = 36;
    public static final int INDEX_106 = 3;
    public static final int INDEX_107 = 1;
    public static final int INDEX_108 = 2;
    public static final int INDEX_109 = 30;
    public static final int INDEX_110 = 9;
    public static final int INDEX_111 = 37;
    public static final int INDEX_112 = 4;
    public static final int INDEX_113 = 2;
    public static final int INDEX_114 = 3;
    public static final int INDEX_115 = 31;
    public static final int INDEX_116 = 10;
    /**
     * The values step from 37 in INDEX_111 to 39 here; 38 appears later, in INDEX_157. Position 39
     * needs at least 40 elements, which only ATTRS_19, ATTRS_29, ATTRS_38, ATTRS_39, ATTRS_41,
     * ATTRS_66 and ATTRS_132 have. ATTRS_29 has 42 elements, so 39 lands on its third-to-last
     * element, 2130969836.
     */
    public static final int INDEX_117 = 39;
    public static final int INDEX_118 = 6;
    public static final int INDEX_119 = 3;
    public static final int INDEX_120 = 4;
    public static final int INDEX_121 = 32;
    public static final int INDEX_122 = 11;
    public static final int INDEX_123 = 40;
    public static final int INDEX_124 = 7;
    public static final int INDEX_125 = 4;
    public static final int INDEX_126 = 5;
    public static final int INDEX_127 = 33;
    public static final int INDEX_128 = 12;
    public static final int INDEX_129 = 41;
    public static final int INDEX_130 = 8;
    public static final int INDEX_131 = 5;
    public static final int INDEX_132 = 6;
    public static final int INDEX_133 = 34;
    public static final int INDEX_134 = 13;
    public static final int INDEX_135 = 0;
    public static final int INDEX_136 = 9;
    public static final int INDEX_137 = 6;
    public static final int INDEX_138 = 7;
    public static final int INDEX_139 = 35;
    public static final int INDEX_140 = 14;
    public static final int INDEX_141 = 1;
    public static final int INDEX_142 = 0;
    public static final int INDEX_143 = 7;
    public static final int INDEX_144 = 8;
    public static final int INDEX_145 = 36;
    public static final int INDEX_146 = 15;
    public static final int INDEX_147 = 0;
    public static final int INDEX_148 = 1;
    public static final int INDEX_149 = 8;
    public static final int INDEX_150 = 9;
    public static final int INDEX_151 = 37;
    public static final int INDEX_152 = 16;
    public static final int INDEX_153 = 1;
    public static final int INDEX_154 = 2;
    public static final int INDEX_155 = 9;
    public static final int INDEX_156 = 0;
    public static final int INDEX_157 = 38;
    public static final int INDEX_158 = 17;
    public static final int INDEX_159 = 2;
    public static final int INDEX_160 = 3;
    public static final int INDEX_161 = 10;
    public static final int INDEX_162 = 1;
    public static final int INDEX_163 = 39;
    public static final int INDEX_164 = 0;
    public static final int INDEX_165 = 18;
    public static final int INDEX_166 = 0;
    public static final int INDEX_167 = 4;
    public static final int INDEX_168 = 11;
    public static final int INDEX_169 = 2;
    public static final int INDEX_170 = 40;
    public static final int INDEX_171 = 1;
    public static final int INDEX_172 = 19;
    public static final int INDEX_173 = 1;
    public static final int INDEX_174 = 5;
    public static final int INDEX_175 = 12;
    public static final int INDEX_176 = 3;
    public static final int INDEX_177 = 41;
    public static final int INDEX_178 = 2;
    public static final int INDEX_179 = 20;
    public static final int INDEX_180 = 0;
    public static final int INDEX_181 = 6;
    public static final int INDEX_182 = 13;
    public static final int INDEX_183 = 4;
    public static final int INDEX_184 = 42;
    public static final int INDEX_185 = 3;
    public static final int INDEX_186 = 21;
    public static final int INDEX_187 = 0;
    public static final int INDEX_188 = 7;
    public static final int INDEX_189 = 14;
    public static final int INDEX_190 = 5;
    public static final int INDEX_191 = 43;
    public static final int INDEX_192 = 4;
    public static final int INDEX_193 = 23;
    public static final int INDEX_194 = 1;
    public static final int INDEX_195 = 8;
    public static final int INDEX_196 = 15;
    public static final int INDEX_197 = 6;
    public static final int INDEX_198 = 44;
    public static final int INDEX_199 = 5;
    public static final int INDEX_200 = 3;
    public static final int INDEX_201 = 2;
    public static final int INDEX_202 = 9;
    public static final int INDEX_203 = 16;
    public static final int INDEX_204 = 7;
    public static final int INDEX_205 = 45;
    public static final int INDEX_206 = 6;
    public static final int INDEX_207 = 0;
    public static final int INDEX_208 = 0;
    public static final int INDEX_209 = 0;
    public static final int INDEX_210 = 17;
    public static final int INDEX_211 = 8;
    public static final int INDEX_212 = 46;
    public static final int INDEX_213 = 7;
    public static final int INDEX_214 = 1;
    public static final int INDEX_215 = 1;
    public static final int INDEX_216 = 1;
    public static final int INDEX_217 = 18;
    public static final int INDEX_218 = 9;
    public static final int INDEX_219 = 47;
    public static final int INDEX_220 = 8;
    public static final int INDEX_221 = 2;
    public static final int INDEX_222 = 2;
    public static final int INDEX_223 = 2;
    public static final int INDEX_224 = 19;
    public static final int INDEX_225 = 10;
    public static final int INDEX_226 = 48;
    public static final int INDEX_227 = 0;
    public static final int INDEX_228 = 3;
    public static final int INDEX_229 = 3;
    public static final int INDEX_230 = 3;
    public static final int INDEX_231 = 20;
    public static final int INDEX_232 = 12;
    public static final int INDEX_233 = 49;
    public static final int INDEX_234 = 1;
    public static final int INDEX_235 = 4;
    public static final int INDEX_236 = 0;
    public static final int INDEX_237 = 4;
    public static final int INDEX_238 = 21;
    public static final int INDEX_239 = 14;
    public static final int INDEX_240 = 50;
    public static final int INDEX_241 = 2;
    public static final int INDEX_242 = 5;
    public static final int INDEX_243 = 1;
    public static final int INDEX_244 = 5;
    public static final int INDEX_245 = 22;
    public static final int INDEX_246 = 0;
    public static final int INDEX_247 = 51;
    public static final int INDEX_248 = 0;
    public static final int INDEX_249 = 6;
    public static final int INDEX_250 = 2;
    public static final int INDEX_251 = 6;
    public static final int INDEX_252 = 23;
    public static final int INDEX_253 = 0;
    public static final int INDEX_254 = 52;
    public static final int INDEX_255 = 1;
    public static final int INDEX_256 = 7;
    public static final int INDEX_257 = 3;
    public static final int INDEX_258 = 7;
    public static final int INDEX_259 = 24;
    public static final int INDEX_260 = 1;
    public static final int INDEX_261 = 53;
    public static final int INDEX_262 = 2;
    public static final int INDEX_263 = 8;
    public static final int INDEX_264 = 4;
    public static final int INDEX_265 = 11;
    public static final int INDEX_266 = 25;
    public static final int INDEX_267 = 2;
    public static final int INDEX_268 = 54;
    public static final int INDEX_269 = 3;
    public static final int INDEX_270 = 9;
    public static final int INDEX_271 = 5;
    public static final int INDEX_272 = 12;
    public static final int INDEX_273 = 26;
    public static final int INDEX_274 = 3;
    public static final int INDEX_275 = 55;
    public static final int INDEX_276 = 4;
    public static final int INDEX_277 = 10;
    public static final int INDEX_278 = 0;
    public static final int INDEX_279 = 0;
    public static final int INDEX_280 = 27;
    public static final int INDEX_281 = 4;
    public static final int INDEX_282 = 56;
    public static final int INDEX_283 = 5;
    public static final int INDEX_284 = 11;
    public static final int INDEX_285 = 1;
    public static final int INDEX_286 = 1;
    public static final int INDEX_287 = 30;
    public static final int INDEX_288 = 5;
    public static final int INDEX_289 = 57;
    public static final int INDEX_290 = 6;
    public static final int INDEX_291 = 12;
    public static final int INDEX_292 = 2;
    public static final int INDEX_293 = 2;
    public static final int INDEX_294 = 31;
    public static final int INDEX_295 = 6;
    public static final int INDEX_296 = 58;
    public static final int INDEX_297 = 7;
    public static final int INDEX_298 = 13;
    public static final int INDEX_299 = 3;
    public static final int INDEX_300 = 3;
    public static final int INDEX_301 = 32;
    public static final int INDEX_302 = 7;
    public static final int INDEX_303 = 59;
    public static final int INDEX_304 = 8;
    public static final int INDEX_305 = 14;
    public static final int INDEX_306 = 4;
    public static final int INDEX_307 = 4;
    public static final int INDEX_308 = 33;
    public static final int INDEX_309 = 8;
    public static final int INDEX_310 = 62;
    public static final int INDEX_311 = 9;
    public static final int INDEX_312 = 15;
    public static final int INDEX_313 = 5;
    public static final int INDEX_314 = 6;
    public static final int INDEX_315 = 34;
    public static final int INDEX_316 = 9;
    public static final int INDEX_317 = 63;
    public static final int INDEX_318 = 10;
    public static final int INDEX_319 = 16;
    public static final int INDEX_320 = 6;
    public static final int INDEX_321 = 7;
    public static final int INDEX_322 = 0;
    public static final int INDEX_323 = 10;
    public static final int INDEX_324 = 64;
    public static final int INDEX_325 = 11;
    public static final int INDEX_326 = 17;
    public static final int INDEX_327 = 7;
    public static final int INDEX_328 = 8;
    public static final int INDEX_329 = 0;
    public static final int INDEX_330 = 11;
    public static final int INDEX_331 = 65;
    public static final int INDEX_332 = 12;
    public static final int INDEX_333 = 18;
    public static final int INDEX_334 = 8;
    public static final int INDEX_335 = 9;
    public static final int INDEX_336 = 0;
    public static final int INDEX_337 = 12;
    public static final int INDEX_338 = 66;
    public static final int INDEX_339 = 13;
    public static final int INDEX_340 = 19;
    public static final int INDEX_341 = 9;
    public static final int INDEX_342 = 10;
    public static final int INDEX_343 = 0;
    public static final int INDEX_344 = 13;
    public static final int INDEX_345 = 67;

    /**
     * Unlike the INDEX fields, the ATTRS arrays are not compile-time constants. Each initializer
     * runs once, when the class is first initialized, and every reader then shares that same array
     * object. ATTRS_1 has 29 elements in ascending order, at positions 0 to 28. Its positions 3 to
     * 8 hold the same six values as positions 5 to 10 of ATTRS_134, so one index does not pick the
     * same value in both arrays.
     */
    public static final int[] ATTRS_1 = new int[] { 2130968723, 2130968732, 2130968733, 2130968990, 2130968991,
            2130968992, 2130968993, 2130968994, 2130968995, 2130969034, 2130969063, 2130969064, 2130969099,
            2130969266, 2130969274, 2130969280, 2130969281, 2130969286, 2130969333, 2130969362, 2130969490,
            2130969664, 2130969725, 2130969745, 2130969746, 2130969903, 2130969907, 2130970049, 2130970064 };

    /**
     * A single element, so 0 is its only valid position. Its value 16842931 also sits at position
     * 0 of ATTRS_43, ATTRS_68 and ATTRS_101.
     */
    public static final int[] ATTRS_2 = new int[] { 16842931 };

    /**
     * A single element at position 0. The same value 16843071 sits at position 0 of ATTRS_27 but
     * at position 11 of ATTRS_38, which shows that a shared value does not imply a shared index.
     */
    public static final int[] ATTRS_3 = new int[] { 16843071 };

    /**
     * Zero-length array, so its length is 0, any element access throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no times. ATTRS_14 is built the same
     * way but is a separate object, so ATTRS_4 == ATTRS_14 is false while Arrays.equals on the two
     * returns true.
     */
    public static final int[] ATTRS_4 = new int[0];

    /**
     * Six elements. Five of them, all except 2130968902, also appear in ATTRS_1: at positions 0,
     * 1, 13, 26 and 28 there, against 0, 1, 3, 4 and 5 here.
     */
    public static final int[] ATTRS_5 = new int[] { 2130968723, 2130968732, 2130968902, 2130969266, 2130969907,
            2130970064 };

    public static final int[] ATTRS_6 = new int[] { 2130969131, 2130969340 };

    /**
     * Eight elements. Its value 16842994 at position 0 is at position 1 in both ATTRS_128 and
     * ATTRS_142.
     */
    public static final int[] ATTRS_7 = new int[] { 16842994, 2130968803, 2130968806, 2130969477, 2130969478,
            2130969660, 2130969840, 2130969848 };

    /**
     * Six elements with the same values in the same order as ATTRS_123, so an index picks the same
     * value in either array. The two fields still refer to separate objects: == between them is
     * false and Arrays.equals is true.
     */
    public static final int[] ATTRS_8 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * Two elements. 16843161 is at position 1 here but at position 0 in ATTRS_10 and ATTRS_124.
     */
    public static final int[] ATTRS_9 = new int[] { 16842960, 16843161 };

    public static final int[] ATTRS_10 = new int[] { 16843161, 16843849, 16843850, 16843851 };

    /**
     * Nine elements, positions 0 to 8. 2130969099 sits at position 3 here.
     */
    public static final int[] ATTRS_11 = new int[] { 16842964, 16843919, 16844096, 2130969099, 2130969132,
            2130969466, 2130969467, 2130969468, 2130969893 };

    public static final int[] ATTRS_12 = new int[] { 2130969884, 2130969885, 2130969889, 2130969890 };

    public static final int[] ATTRS_13 = new int[] { 2130969460, 2130969461, 2130969462 };

    /**
     * Like ATTRS_4, a zero-length array with no valid position, but a distinct object from it.
     */
    public static final int[] ATTRS_14 = new int[0];

    public static final int[] ATTRS_15 = new int[] { 16843033, 2130969871, 2130970046, 2130970047 };

    public static final int[] ATTRS_16 = new int[] { 16843074, 2130970040, 2130970041, 2130970042 };

    /**
     * Seven elements. Its position-0 value 16842804 also heads ATTRS_18, ATTRS_29, ATTRS_86,
     * ATTRS_113, ATTRS_114, ATTRS_133 and ATTRS_135.
     */
    public static final int[] ATTRS_17 = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667 };

    /**
     * 22 elements, positions 0 to 21. Its values 2130969231, 2130969240, 2130969958 and 2130970014
     * sit at positions 16, 17, 20 and 21 here, but at positions 12 to 15 in ATTRS_130.
     */
    public static final int[] ATTRS_18 = new int[] { 16842804, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130969078, 2130969079, 2130969080, 2130969081, 2130969083, 2130969084, 2130969085,
            2130969086, 2130969103, 2130969189, 2130969231, 2130969240, 2130969389, 2130969470, 2130969958,
            2130970014 };

    /**
     * 127 elements, positions 0 to 126, the longest array in this class. Every INDEX value, being
     * at most 71, is in range for it.
     */
    public static final int[] ATTRS_19 = new int[] { 16842839, 16842926, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968668, 2130968669,
            2130968670, 2130968671, 2130968692, 2130968776, 2130968795, 2130968796, 2130968797, 2130968798,
            2130968799, 2130968808, 2130968809, 2130968836, 2130968847, 2130968915, 2130968916, 2130968917,
            2130968919, 2130968920, 2130968921, 2130968922, 2130968947, 2130968949, 2130968971, 2130969005,
            2130969053, 2130969058, 2130969059, 2130969066, 2130969071, 2130969090, 2130969091, 2130969095,
            2130969096, 2130969098, 2130969280, 2130969300, 2130969473, 2130969474, 2130969475, 2130969476,
            2130969479, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486,
            2130969487, 2130969693, 2130969694, 2130969695, 2130969724, 2130969726, 2130969756, 2130969758,
            2130969759, 2130969760, 2130969800, 2130969807, 2130969809, 2130969810, 2130969859, 2130969860,
            2130969919, 2130969982, 2130969984, 2130969985, 2130969986, 2130969988, 2130969989, 2130969990,
            2130969991, 2130970002, 2130970003, 2130970067, 2130970068, 2130970071, 2130970072, 2130970144,
            2130970159, 2130970160, 2130970161, 2130970162, 2130970163, 2130970164, 2130970165, 2130970166,
            2130970167, 2130970168 };

    /**
     * 22 elements, the same length as ATTRS_18, but none of the values match. Equal lengths
     * therefore say nothing about whether two arrays can share indexes.
     */
    public static final int[] ATTRS_20 = new int[] { 2130968726, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968740, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748,
            2130968749, 2130968750, 2130969282, 2130969283, 2130969548, 2130969671, 2130969673, 2130970142,
            2130970143 };

    public static final int[] ATTRS_21 = new int[] { 16843065, 2130969271, 2130969334, 2130969602, 2130969831,
            2130969834, 2130970080, 2130970083, 2130970088 };

    /**
     * 17 elements, positions 0 to 16. 2130969099 is at position 2 here, unlike its position in
     * ATTRS_1, ATTRS_11 and ATTRS_46.
     */
    public static final int[] ATTRS_22 = new int[] { 2130968621, 2130968734, 2130969099, 2130969150, 2130969151,
            2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969275, 2130969558, 2130969663,
            2130969686, 2130969688, 2130969689, 2130969771 };

    public static final int[] ATTRS_23 = new int[] { 16843072, 2130968980, 2130969356 };

    /**
     * 24 elements. Positions 14 to 20 hold exactly the seven values of ATTRS_60, so position i
     * there matches position i + 14 here; for example, 0 maps to 14 (2130969496). Positions 0 to 4
     * hold the same values as positions 0 to 4 of ATTRS_117.
     */
    public static final int[] ATTRS_24 = new int[] { 16843039, 16843040, 16843840, 2130968734, 2130968761,
            2130968762, 2130968763, 2130968764, 2130968765, 2130968767, 2130968768, 2130968769, 2130968770,
            2130969248, 2130969496, 2130969497, 2130969498, 2130969686, 2130969688, 2130969689, 2130969692,
            2130969817, 2130969825, 2130969830 };

    public static final int[] ATTRS_25 = new int[] { 2130968675 };

    public static final int[] ATTRS_26 = new int[] { 2130969755, 2130969828 };

    /**
     * 13 elements. Positions 8 to 12 hold 2130968996, 2130968997, 2130968999, 2130969000 and
     * 2130969002. In ATTRS_116 these same values sit at 0, 1, 3, 4 and 6, because that array also
     * holds 2130968998 and 2130969001 between them.
     */
    public static final int[] ATTRS_27 = new int[] { 16843071, 16843072, 2130968812, 2130968813, 2130968814,
            2130968816, 2130968817, 2130968818, 2130968996, 2130968997, 2130968999, 2130969000, 2130969002 };

    public static final int[] ATTRS_28 = new int[] { 16843016, 2130968833, 2130968834, 2130968835 };

    /**
     * 42 elements, positions 0 to 41. 2130969817 and 2130969825 sit side by side at 37 and 38.
     */
    public static final int[] ATTRS_29 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968839, 2130968840, 2130968844, 2130968845, 2130968848, 2130968849, 2130968850,
            2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968863,
            2130968864, 2130968865, 2130968867, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899,
            2130968900, 2130968901, 2130969118, 2130969272, 2130969287, 2130969292, 2130969776, 2130969817,
            2130969825, 2130969836, 2130970004, 2130970019 };

    /**
     * Seven elements. 2130969812 and 2130969851 are at positions 4 and 6 here and at positions 2
     * and 3 in ATTRS_75.
     */
    public static final int[] ATTRS_30 = new int[] { 2130968838, 2130968859, 2130968860, 2130968861, 2130969812,
            2130969849, 2130969851 };

    public static final int[] ATTRS_31 = new int[] { 2130969335, 2130969337, 2130969339 };

    public static final int[] ATTRS_32 = new int[] { 2130968891, 2130968894 };

    public static final int[] ATTRS_33 = new int[] { 2130968892, 2130969527, 2130969813 };

    /**
     * 24 elements, positions 0 to 23. 2130970049 is at position 18 here, 27 in ATTRS_1 and 21 in
     * ATTRS_134.
     */
    public static final int[] ATTRS_34 = new int[] { 2130968906, 2130968907, 2130968908, 2130969003, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969149,
            2130969242, 2130969552, 2130969789, 2130969791, 2130969894, 2130970049, 2130970051, 2130970053,
            2130970060, 2130970063, 2130970066 };

    public static final int[] ATTRS_35 = new int[] { 2130969398, 2130969399 };

    /**
     * Five elements. 16843173 is at position 0 here and in ATTRS_58, but at position 2 in
     * ATTRS_98.
     */
    public static final int[] ATTRS_36 = new int[] { 16843173, 16843551, 16844359, 2130968676, 2130969385 };

    /**
     * Four elements. 2130968810 is at position 2 here but at position 5 in ATTRS_79, which starts
     * with the same two values and then holds 2130968802, 2130968804 and 2130968805 before it.
     */
    public static final int[] ATTRS_37 = new int[] { 16843015, 2130968800, 2130968810, 2130968811 };

    /**
     * 124 elements, positions 0 to 123. ATTRS_38 and ATTRS_41 agree element for element on
     * positions 0 to 12. At position 13 this array holds 16843551 while ATTRS_41 holds 16843189,
     * so indexes agree between them only up to 12.
     */
    public static final int[] ATTRS_38 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968680, 2130968683, 2130968756, 2130968757, 2130968758, 2130968831, 2130968985,
            2130968986, 2130969077, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
            2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969262, 2130969400, 2130969401, 2130969402,
            2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410,
            2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418,
            2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426,
            2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434,
            2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442,
            2130969443, 2130969444, 2130969445, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451,
            2130969452, 2130969453, 2130969454, 2130969455, 2130969458, 2130969463, 2130969653, 2130969654,
            2130969701, 2130969709, 2130969722, 2130969750, 2130969751, 2130969752, 2130970091, 2130970093,
            2130970095, 2130970149 };

    /**
     * 115 elements, positions 0 to 114. It shares its first value 16842948 with ATTRS_38, ATTRS_41
     * and ATTRS_66 but differs from them from position 1 onward.
     */
    public static final int[] ATTRS_39 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968756,
            2130968757, 2130968758, 2130968831, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882,
            2130968982, 2130968985, 2130968986, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969262, 2130969392, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432,
            2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969447, 2130969448, 2130969449,
            2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969458, 2130969459,
            2130969463 };

    public static final int[] ATTRS_40 = new int[] { 2130968988, 2130969714 };

    /**
     * 122 elements, positions 0 to 121, long enough for every INDEX value.
     */
    public static final int[] ATTRS_41 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968680, 2130968683, 2130968756, 2130968757, 2130968758, 2130968831,
            2130968981, 2130968985, 2130968986, 2130969052, 2130969077, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969262,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415,
            2130969416, 2130969417, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432,
            2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969442, 2130969443, 2130969444, 2130969445, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969458, 2130969463, 2130969653,
            2130969654, 2130969701, 2130969709, 2130969722, 2130969752, 2130970093, 2130970095 };

    public static final int[] ATTRS_42 = new int[] { 2130969384, 2130969892 };

    public static final int[] ATTRS_43 = new int[] { 16842931, 2130969395, 2130969396, 2130969397, 2130969446,
            2130969456, 2130969457 };

    public static final int[] ATTRS_44 = new int[] { 2130968690, 2130969028, 2130969029, 2130969030, 2130969031,
            2130969032, 2130969033, 2130969035, 2130969036, 2130969037, 2130969599 };

    public static final int[] ATTRS_45 = new int[] { 2130968688, 2130968689, 2130968755, 2130968914, 2130969082,
            2130969247, 2130969858, 2130970025 };

    /**
     * One element, 2130969099. The same value sits at position 12 of ATTRS_1, 3 of ATTRS_11, 2 of
     * ATTRS_22 and 1 of ATTRS_47.
     */
    public static final int[] ATTRS_46 = new int[] { 2130969099 };

    public static final int[] ATTRS_47 = new int[] { 2130968905, 2130969099, 2130969142, 2130969143, 2130969272,
            2130969836, 2130969841 };

    /**
     * Two elements. ATTRS_50 holds just the first one, so position 0 gives 2130968759 in both
     * arrays, while position 1 exists only here.
     */
    public static final int[] ATTRS_48 = new int[] { 2130968759, 2130968760 };

    /**
     * 37 elements, positions 0 to 36. Positions 6 to 27 hold 22 consecutive values, so position p
     * in that range holds 2130969151 + p; for example, p = 10 gives 2130969161 and p = 27 gives
     * 2130969178.
     */
    public static final int[] ATTRS_49 = new int[] { 16842766, 2130968734, 2130968735, 2130968775, 2130969099,
            2130969118, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
            2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969272,
            2130969284, 2130969551, 2130969742, 2130969776, 2130969817, 2130969825, 2130969836, 2130970135 };

    /**
     * A single element, equal to position 0 of ATTRS_48.
     */
    public static final int[] ATTRS_50 = new int[] { 2130968759 };

    public static final int[] ATTRS_51 = new int[] { 2130969373, 2130969471 };

    /**
     * Seven consecutive values, so position p holds 2130969232 + p, from 2130969232 at 0 to
     * 2130969238 at 6.
     */
    public static final int[] ATTRS_52 = new int[] { 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969237, 2130969238 };

    public static final int[] ATTRS_53 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969230,
            2130969239, 2130969240, 2130969241, 2130970101 };

    public static final int[] ATTRS_54 = new int[] { 16843017, 16843264, 2130969244 };

    /**
     * Three elements. ATTRS_56 is this array without its middle value, so 16842961 is at position
     * 2 here and at position 1 there.
     */
    public static final int[] ATTRS_55 = new int[] { 16842755, 16842960, 16842961 };

    /**
     * Two elements, the first and last of ATTRS_55.
     */
    public static final int[] ATTRS_56 = new int[] { 16842755, 16842961 };

    public static final int[] ATTRS_57 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] ATTRS_58 = new int[] { 16843173, 16844052 };

    public static final int[] ATTRS_59 = new int[] { 2130968678, 2130968771, 2130968794, 2130969004, 2130969025,
            2130969301, 2130969302, 2130969303, 2130969304, 2130969684, 2130969782, 2130969784, 2130969786,
            2130970151 };

    /**
     * Seven elements, the same values in the same order as positions 14 to 20 of ATTRS_24.
     */
    public static final int[] ATTRS_60 = new int[] { 2130969496, 2130969497, 2130969498, 2130969686, 2130969688,
            2130969689, 2130969692 };

    /**
     * 19 elements, positions 0 to 18. ATTRS_62 and ATTRS_64 start with 16843551 as well but then
     * skip 16843552 and 16843553, so the two arrays line up with this one only at position 0.
     */
    public static final int[] ATTRS_61 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969027, 2130969246, 2130969653,
            2130969655, 2130970091, 2130970093, 2130970095 };

    /**
     * 21 elements. ATTRS_64 also has 21, and the two agree on positions 0 to 15. From position 16
     * on, this array holds 2130970153 to 2130970157 while ATTRS_64 holds 2130970152 to 2130970156,
     * so position 16 yields different values in the two.
     */
    public static final int[] ATTRS_62 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969027, 2130969246, 2130969653, 2130969655, 2130970093,
            2130970095, 2130970153, 2130970154, 2130970155, 2130970156, 2130970157 };

    public static final int[] ATTRS_63 = new int[] { 2130969027, 2130969077, 2130969246, 2130969382, 2130969655,
            2130969701, 2130969703, 2130969704, 2130969705, 2130969706, 2130969852, 2130970093 };

    /**
     * Same length and first 16 values as ATTRS_62. Its tail starts one lower, at 2130970152, so
     * positions 16 to 20 here hold 2130970136 + p; for example, position 20 holds 2130970156.
     */
    public static final int[] ATTRS_64 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969027, 2130969246, 2130969653, 2130969655, 2130970093,
            2130970095, 2130970152, 2130970153, 2130970154, 2130970155, 2130970156 };

    public static final int[] ATTRS_65 = new int[] { 2130969246, 2130969655, 2130969656, 2130969657, 2130969674,
            2130969676, 2130969677, 2130970098, 2130970099, 2130970100, 2130970146, 2130970147, 2130970148 };

    /**
     * 76 elements, positions 0 to 75. Among the six arrays long enough for the largest INDEX
     * values, only ATTRS_132 is shorter.
     */
    public static final int[] ATTRS_66 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968756, 2130968757, 2130968758, 2130968831, 2130968985, 2130968986,
            2130969262, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
            2130969431, 2130969432, 2130969433, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439,
            2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969447, 2130969448,
            2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969458,
            2130969463, 2130969550, 2130969555, 2130969601, 2130969606 };

    /**
     * Nine elements. 16842948, which is position 0 in several long arrays, is at position 1 here
     * because 16842927 precedes it.
     */
    public static final int[] ATTRS_67 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969064,
            2130969069, 2130969556, 2130969835 };

    public static final int[] ATTRS_68 = new int[] { 16842931, 16842996, 16842997, 16843137 };

    public static final int[] ATTRS_69 = new int[] { 2130969332, 2130969336 };

    public static final int[] ATTRS_70 = new int[] { 16843436, 16843437 };

    /**
     * Four consecutive values, so position p holds 2130968727 + p.
     */
    public static final int[] ATTRS_71 = new int[] { 2130968727, 2130968728, 2130968729, 2130968730 };

    /**
     * Six consecutive values, so position p holds 2130969499 + p; position 5 gives 2130969504.
     */
    public static final int[] ATTRS_72 = new int[] { 2130969499, 2130969500, 2130969501, 2130969502, 2130969503,
            2130969504 };

    public static final int[] ATTRS_73 = new int[] { 16843296, 16843916, 2130969844, 2130969845, 2130969846,
            2130969847 };

    /**
     * 22 elements. 16843191 to 16843194 are at positions 1 to 4 here but at 0 to 3 in ATTRS_77,
     * because 16842964 comes first in this array.
     */
    public static final int[] ATTRS_74 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968734, 2130968735, 2130969013, 2130969099, 2130969286, 2130969288, 2130969289, 2130969290,
            2130969293, 2130969294, 2130969776, 2130969817, 2130969825, 2130969895, 2130969896, 2130970065 };

    public static final int[] ATTRS_75 = new int[] { 16842766, 2130968837, 2130969812, 2130969851 };

    public static final int[] ATTRS_76 = new int[] { 16843277, 2130969039, 2130969040, 2130969041, 2130969042,
            2130969670, 2130969757, 2130970169, 2130970170, 2130970171 };

    /**
     * Ten elements, positions 0 to 9, starting with the four values that ATTRS_74 holds one
     * position further along.
     */
    public static final int[] ATTRS_77 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969354,
            2130969366, 2130969367, 2130969374, 2130969375, 2130969379 };

    public static final int[] ATTRS_78 = new int[] { 16843237, 2130968815, 2130968839, 2130968841, 2130968842,
            2130968843, 2130968844, 2130969776, 2130969817, 2130969825, 2130969886, 2130969895, 2130969896 };

    /**
     * 11 elements. Its last value, 2130970137, is at position 10 here, position 1 in ATTRS_82 and
     * position 0 in ATTRS_127.
     */
    public static final int[] ATTRS_79 = new int[] { 16843015, 2130968800, 2130968802, 2130968804, 2130968805,
            2130968810, 2130968830, 2130968846, 2130969121, 2130969128, 2130970137 };

    public static final int[] ATTRS_80 = new int[] { 2130969887, 2130969888 };

    public static final int[] ATTRS_81 = new int[] { 2130969065, 2130969067, 2130969068, 2130969070, 2130969390 };

    public static final int[] ATTRS_82 = new int[] { 2130968810, 2130970137 };

    /**
     * Two elements. This pair sits side by side in many longer arrays at other positions: 21 and
     * 22 in ATTRS_24, 37 and 38 in ATTRS_29, 17 and 18 in ATTRS_74. Here they are at 0 and 1.
     */
    public static final int[] ATTRS_83 = new int[] { 2130969817, 2130969825 };

    public static final int[] ATTRS_84 = new int[] { 2130970028, 2130970029, 2130970030, 2130970084, 2130970085,
            2130970086 };

    /**
     * Three elements. ATTRS_86 has the same length and the same values at positions 1 and 2; only
     * position 0 differs, 16843958 here against 16842804 there.
     */
    public static final int[] ATTRS_85 = new int[] { 16843958, 16844159, 2130969470 };

    public static final int[] ATTRS_86 = new int[] { 16842804, 16844159, 2130969470 };

    public static final int[] ATTRS_87 = new int[] { 2130968893, 2130969383 };

    public static final int[] ATTRS_88 = new int[] { 2130969491, 2130969493, 2130969663, 2130969904, 2130970050 };

    public static final int[] ATTRS_89 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    /**
     * 23 elements, positions 0 to 22. It shares 16842766, 16842960, 16843156, 16843230 and
     * 16843231 with ATTRS_89 but at other positions, since it also holds 16842754 and 16843014
     * among them.
     */
    public static final int[] ATTRS_90 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612,
            2130968614, 2130968677, 2130968989, 2130969293, 2130969294, 2130969672, 2130969832, 2130970074 };

    public static final int[] ATTRS_91 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969741, 2130969897 };

    /**
     * Six consecutive values, so position p holds 2130969607 + p.
     */
    public static final int[] ATTRS_92 = new int[] { 2130969607, 2130969608, 2130969609, 2130969610, 2130969611,
            2130969612 };

    public static final int[] ATTRS_93 = new int[] { 2130968680, 2130968683, 2130969077, 2130969652, 2130969654,
            2130969701, 2130969750, 2130969751, 2130969752, 2130970093 };

    public static final int[] ATTRS_94 = new int[] { 2130969675, 2130969678 };

    public static final int[] ATTRS_95 = new int[] { 2130968686, 2130969026, 2130969392, 2130969613, 2130969653,
            2130969837 };

    public static final int[] ATTRS_96 = new int[] { 2130969043, 2130969393 };

    public static final int[] ATTRS_97 = new int[] { 2130969954, 2130969955, 2130969956 };

    public static final int[] ATTRS_98 = new int[] { 16843093, 16843097, 16843173, 2130969495, 2130969817 };

    public static final int[] ATTRS_99 = new int[] { 2130968734, 2130969099, 2130969352, 2130969353, 2130969358,
            2130969359, 2130969363, 2130969364, 2130969365, 2130969377, 2130969378, 2130969379, 2130969388,
            2130969557 };

    public static final int[] ATTRS_100 = new int[] { 2130969265, 2130969361, 2130969559, 2130969686, 2130969692 };

    /**
     * 35 elements, positions 0 to 34. 2130969817 and 2130969825 are at positions 28 and 29.
     */
    public static final int[] ATTRS_101 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968778,
            2130969067, 2130969068, 2130969088, 2130969099, 2130969265, 2130969353, 2130969355, 2130969357,
            2130969358, 2130969359, 2130969360, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369,
            2130969370, 2130969371, 2130969372, 2130969376, 2130969379, 2130969380, 2130969557, 2130969817,
            2130969825, 2130969898, 2130969899, 2130969900, 2130969901, 2130970075 };

    public static final int[] ATTRS_102 = new int[] { 2130968890, 2130969953 };

    public static final int[] ATTRS_103 = new int[] { 2130968691, 2130969074, 2130969075, 2130969076, 2130969469,
            2130969545, 2130969554, 2130969658, 2130969668, 2130969680, 2130969781, 2130969866, 2130969867,
            2130969868, 2130969869, 2130969870, 2130970076, 2130970077, 2130970078 };

    public static final int[] ATTRS_104 = new int[] { 16843126, 16843465, 2130969683 };

    public static final int[] ATTRS_105 = new int[] { 2130969883 };

    public static final int[] ATTRS_106 = new int[] { 16842972, 16843551, 2130969434, 2130969653, 2130970149 };

    public static final int[] ATTRS_107 = new int[] { 2130969527 };

    public static final int[] ATTRS_108 = new int[] { 2130969603, 2130970141 };

    public static final int[] ATTRS_109 = new int[] { 2130969685, 2130969691 };

    /**
     * 12 elements. Positions 3 to 7 hold five consecutive values, so there position p holds
     * 2130969176 + p; for example, p = 3 gives 2130969179.
     */
    public static final int[] ATTRS_110 = new int[] { 16842948, 16842987, 16842993, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969394, 2130969772, 2130969857, 2130969873 };

    public static final int[] ATTRS_111 = new int[] { 2130969342 };

    public static final int[] ATTRS_112 = new int[] { 2130968766 };

    public static final int[] ATTRS_113 = new int[] { 16842804, 16843087, 16843088, 2130969044, 2130969046,
            2130969099, 2130969243, 2130969273, 2130969663, 2130969895, 2130969896, 2130970048 };

    public static final int[] ATTRS_114 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968681, 2130968682, 2130968694, 2130968895, 2130968979, 2130969045, 2130969261,
            2130969265, 2130969273, 2130969295, 2130969391, 2130969753, 2130969754, 2130969795, 2130969796,
            2130969797, 2130969902, 2130969911, 2130970136, 2130970150 };

    /**
     * Ten values from 2130969008 to 2130969018 that do not include 2130969013. Position p
     * therefore holds 2130969008 + p for p up to 4 and 2130969009 + p from p = 5 on; for example,
     * p = 9 gives 2130969018.
     */
    public static final int[] ATTRS_115 = new int[] { 2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
            2130969014, 2130969015, 2130969016, 2130969017, 2130969018 };

    /**
     * 11 elements. Positions 0 to 6 are seven consecutive values, 2130968996 + p, followed by four
     * unrelated ones.
     */
    public static final int[] ATTRS_116 = new int[] { 2130968996, 2130968997, 2130968998, 2130968999, 2130969000,
            2130969001, 2130969002, 2130969817, 2130969825, 2130969895, 2130969896 };

    /**
     * Eight elements. Its first five match positions 0 to 4 of ATTRS_24, and its last two are the
     * pair held by ATTRS_83.
     */
    public static final int[] ATTRS_117 = new int[] { 16843039, 16843040, 16843840, 2130968734, 2130968761,
            2130969007, 2130969817, 2130969825 };

    public static final int[] ATTRS_118 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487,
            2130969263, 2130969264, 2130969386, 2130969387, 2130969604, 2130970026, 2130970027, 2130970031,
            2130970032, 2130970033, 2130970037, 2130970038, 2130970039, 2130970043, 2130970044, 2130970045,
            2130970080, 2130970081, 2130970082, 2130970087 };

    public static final int[] ATTRS_119 = new int[] { 2130969854, 2130969855, 2130969856 };

    public static final int[] ATTRS_120 = new int[] { 16843039, 2130968613, 2130968684, 2130968731, 2130968734,
            2130968735, 2130969099, 2130969546, 2130969817, 2130969825 };

    public static final int[] ATTRS_121 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969725 };

    public static final int[] ATTRS_122 = new int[] { 16842960, 2130968987 };

    public static final int[] ATTRS_123 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532,
            16843533 };

    public static final int[] ATTRS_124 = new int[] { 16843161 };

    public static final int[] ATTRS_125 = new int[] { 2130969047 };

    public static final int[] ATTRS_126 = new int[] { 16843044, 16843045, 16843074, 2130969839, 2130969865,
            2130969915, 2130969916, 2130969920, 2130970034, 2130970035, 2130970036, 2130970079, 2130970089,
            2130970090 };

    public static final int[] ATTRS_127 = new int[] { 2130970137 };

    public static final int[] ATTRS_128 = new int[] { 16842754, 16842994, 16843087 };

    /**
     * 27 elements. Up to position 12, position p holds 2130969923 + p, so 12 gives 2130969935.
     * Position 13 already holds 2130969937, so the formula stops there.
     */
    public static final int[] ATTRS_129 = new int[] { 2130969923, 2130969924, 2130969925, 2130969926, 2130969927,
            2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935,
            2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944,
            2130969945, 2130969947, 2130969948, 2130969950, 2130969951, 2130969952 };

    /**
     * 16 elements. Positions 12 to 15 hold the same values as positions 16, 17, 20 and 21 of
     * ATTRS_18.
     */
    public static final int[] ATTRS_130 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969231, 2130969240, 2130969958,
            2130970014 };

    public static final int[] ATTRS_131 = new int[] { 2130970009 };

    /**
     * 72 elements, positions 0 to 71. This is exactly enough for the largest INDEX value, 71,
     * which lands on the last element, 2130969910.
     */
    public static final int[] ATTRS_132 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789,
            2130968790, 2130968791, 2130968792, 2130968793, 2130969019, 2130969020, 2130969021, 2130969022,
            2130969023, 2130969024, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
            2130969113, 2130969114, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969129, 2130969130, 2130969133, 2130969267, 2130969268, 2130969269, 2130969270, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700,
            2130969711, 2130969712, 2130969713, 2130969738, 2130969739, 2130969740, 2130969817, 2130969825,
            2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969908,
            2130969909, 2130969910 };

    public static final int[] ATTRS_133 = new int[] { 16842804, 2130969116, 2130969117 };

    /**
     * 30 elements, positions 0 to 29. Positions 5 to 10 hold 2130968990 to 2130968995, which sit
     * at positions 3 to 8 of ATTRS_1.
     */
    public static final int[] ATTRS_134 = new int[] { 16842927, 16843072, 2130968801, 2130968903, 2130968904,
            2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130969490, 2130969492,
            2130969547, 2130969557, 2130969661, 2130969662, 2130969725, 2130969903, 2130969905, 2130969906,
            2130970049, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059, 2130970061,
            2130970062 };

    public static final int[] ATTRS_135 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968734 };

    /**
     * 12 elements. Positions 0 to 8 are nine consecutive values, so position p there holds
     * 16843552 + p.
     */
    public static final int[] ATTRS_136 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130970091 };

    public static final int[] ATTRS_137 = new int[] { 16842960, 2130968700, 2130968983, 2130968984, 2130969093,
            2130969393, 2130969650, 2130969701, 2130969874, 2130970092, 2130970094 };

    /**
     * Five elements. 2130968987 is at position 0 here and at position 1 in ATTRS_122.
     */
    public static final int[] ATTRS_138 = new int[] { 2130968987, 2130969767, 2130969768, 2130969769,
            2130969770 };

    public static final int[] ATTRS_139 = new int[] { 16842752, 16842970, 2130969687, 2130969690, 2130970024 };

    /**
     * Three elements. 2130968734 and 2130968735 also sit next to each other at positions 1 and 2
     * of ATTRS_49, 4 and 5 of ATTRS_120, and 6 and 7 of ATTRS_74.
     */
    public static final int[] ATTRS_140 = new int[] { 16842964, 2130968734, 2130968735 };

    /**
     * One element, 16842948. It is position 0 of ATTRS_38, ATTRS_39, ATTRS_41, ATTRS_66 and
     * ATTRS_110, but position 1 of ATTRS_67.
     */
    public static final int[] ATTRS_141 = new int[] { 16842948 };

    /**
     * Three elements. Its middle value, 16842994, is also position 1 of ATTRS_128 and position 0
     * of ATTRS_7.
     */
    public static final int[] ATTRS_142 = new int[] { 16842960, 16842994, 16842995 };
}
