package unnamed;

/**
 * Holds only static int fields, and each field's value equals the digits in its name. The class is
 * abstract and declares no methods, so it is used only through its static fields.
 */
public abstract class ResourceIds {
/**
 * These fields are not final, so they are not compile-time constants. They cannot be used as case
 * labels in a switch, and each read goes through the field at run time.
 */
public static int id2131361806 = 2131361806;
public static int id2131361807 = 2131361807;
/**
 * Values are not contiguous. 2131361808 and 2131361809 have no field, so code must not step from
 * one id to the next by adding 1.
 */
public static int id2131361810 = 2131361810;
/**
 * There is a gap from 2131361810 to 2131361845. Looking a value up by its position in this list
 * instead of by name would return the wrong entry.
 */
public static int id2131361845 = 2131361845;
public static int id2131361846 = 2131361846;
public static int id2131361856 = 2131361856;
public static int id2131361857 = 2131361857;
public static int id2131361858 = 2131361858;
public static int id2131361859 = 2131361859;
public static int id2131361861 = 2131361861;
public static int id2131361862 = 2131361862;
public static int id2131361863 = 2131361863;
public static int id2131361864 = 2131361864;
public static int id2131361865 = 2131361865;
public static int id2131361866 = 2131361866;
public static int id2131361868 = 2131361868;
public static int id2131361874 = 2131361874;
public static int id2131361875 = 2131361875;
public static int id2131361876 = 2131361876;
public static int id2131361877 = 2131361877;
public static int id2131361878 = 2131361878;
public static int id2131361879 = 2131361879;
public static int id2131361880 = 2131361880;
public static int id2131361881 = 2131361881;
public static int id2131361882 = 2131361882;
/**
 * The run breaks after 2131361882 and resumes at 2131361890. Code that loops over a numeric range
 * must skip values that no field holds.
 */
public static int id2131361890 = 2131361890;
public static int id2131361906 = 2131361906;
public static int id2131361909 = 2131361909;
public static int id2131361910 = 2131361910;
public static int id2131361911 = 2131361911;
public static int id2131361912 = 2131361912;
public static int id2131361913 = 2131361913;
public static int id2131361914 = 2131361914;
public static int id2131361915 = 2131361915;
public static int id2131361916 = 2131361916;
public static int id2131361917 = 2131361917;
public static int id2131361918 = 2131361918;
public static int id2131361919 = 2131361919;
public static int id2131361920 = 2131361920;
public static int id2131361921 = 2131361921;
public static int id2131361922 = 2131361922;
public static int id2131361923 = 2131361923;
public static int id2131361924 = 2131361924;
public static int id2131361925 = 2131361925;
public static int id2131361926 = 2131361926;
public static int id2131361927 = 2131361927;
public static int id2131361928 = 2131361928;
public static int id2131361929 = 2131361929;
public static int id2131361930 = 2131361930;
public static int id2131361931 = 2131361931;
public static int id2131361932 = 2131361932;
public static int id2131361933 = 2131361933;
public static int id2131361934 = 2131361934;
public static int id2131361935 = 2131361935;
public static int id2131361936 = 2131361936;
public static int id2131361937 = 2131361937;
public static int id2131361938 = 2131361938;
public static int id2131361939 = 2131361939;
public static int id2131361940 = 2131361940;
public static int id2131361941 = 2131361941;
public static int id2131361942 = 2131361942;
public static int id2131361943 = 2131361943;
public static int id2131361944 = 2131361944;
public static int id2131361945 = 2131361945;
public static int id2131361946 = 2131361946;
public static int id2131361947 = 2131361947;
public static int id2131361948 = 2131361948;
public static int id2131361949 = 2131361949;
public static int id2131361950 = 2131361950;
public static int id2131361951 = 2131361951;
public static int id2131361952 = 2131361952;
public static int id2131361953 = 2131361953;
public static int id2131361954 = 2131361954;
public static int id2131361955 = 2131361955;
public static int id2131361956 = 2131361956;
public static int id2131361957 = 2131361957;
public static int id2131361958 = 2131361958;
public static int id2131361959 = 2131361959;
public static int id2131361960 = 2131361960;
public static int id2131361961 = 2131361961;
public static int id2131361962 = 2131361962;
public static int id2131361963 = 2131361963;
public static int id2131361964 = 2131361964;
public static int id2131361965 = 2131361965;
public static int id2131361966 = 2131361966;
public static int id2131361967 = 2131361967;
public static int id2131361968 = 2131361968;
public static int id2131361969 = 2131361969;
public static int id2131361970 = 2131361970;
public static int id2131361971 = 2131361971;
public static int id2131361972 = 2131361972;
public static int id2131361973 = 2131361973;
public static int id2131361974 = 2131361974;
public static int id2131361975 = 2131361975;
public static int id2131361976 = 2131361976;
public static int id2131361977 = 2131361977;
public static int id2131361978 = 2131361978;
public static int id2131361979 = 2131361979;
public static int id2131361980 = 2131361980;
public static int id2131361981 = 2131361981;
public static int id2131361982 = 2131361982;
public static int id2131361983 = 2131361983;
public static int id2131361984 = 2131361984;
public static int id2131361985 = 2131361985;
public static int id2131361986 = 2131361986;
public static int id2131361987 = 2131361987;
public static int id2131361988 = 2131361988;
public static int id2131361989 = 2131361989;
public static int id2131361990 = 2131361990;
public static int id2131361991 = 2131361991;
public static int id2131361992 = 2131361992;
public static int id2131361993 = 2131361993;
public static int id2131361994 = 2131361994;
public static int id2131361995 = 2131361995;
public static int id2131361996 = 2131361996;
public static int id2131361997 = 2131361997;
public static int id2131361998 = 2131361998;
public static int id2131361999 = 2131361999;
public static int id2131362000 = 2131362000;
public static int id2131362001 = 2131362001;
public static int id2131362002 = 2131362002;
public static int id2131362003 = 2131362003;
/**
 * 2131362004 has no field, so even this long run of consecutive values has holes.
 */
public static int id2131362005 = 2131362005;
public static int id2131362006 = 2131362006;
public static int id2131362007 = 2131362007;
public static int id2131362008 = 2131362008;
public static int id2131362009 = 2131362009;
public static int id2131362010 = 2131362010;
public static int id2131362011 = 2131362011;
public static int id2131362012 = 2131362012;
public static int id2131362013 = 2131362013;
public static int id2131362014 = 2131362014;
public static int id2131362015 = 2131362015;
public static int id2131362016 = 2131362016;
public static int id2131362017 = 2131362017;
public static int id2131362018 = 2131362018;
public static int id2131362019 = 2131362019;
public static int id2131362020 = 2131362020;
public static int id2131362021 = 2131362021;
public static int id2131362022 = 2131362022;
public static int id2131362023 = 2131362023;
public static int id2131362024 = 2131362024;
public static int id2131362025 = 2131362025;
public static int id2131362026 = 2131362026;
/**
 * 2131362027 and 2131362028 are absent here.
 */
public static int id2131362029 = 2131362029;
public static int id2131362030 = 2131362030;
public static int id2131362031 = 2131362031;
public static int id2131362032 = 2131362032;
public static int id2131362033 = 2131362033;
public static int id2131362034 = 2131362034;
public static int id2131362035 = 2131362035;
public static int id2131362036 = 2131362036;
public static int id2131362037 = 2131362037;
public static int id2131362038 = 2131362038;
/**
 * There is a jump from 2131362038 to 2131362044.
 */
public static int id2131362044 = 2131362044;
public static int id2131362045 = 2131362045;
public static int id2131362046 = 2131362046;
public static int id2131362047 = 2131362047;
public static int id2131362048 = 2131362048;
public static int id2131362049 = 2131362049;
public static int id2131362050 = 2131362050;
public static int id2131362051 = 2131362051;
public static int id2131362054 = 2131362054;
public static int id2131362055 = 2131362055;
public static int id2131362056 = 2131362056;
public static int id2131362059 = 2131362059;
public static int id2131362060 = 2131362060;
public static int id2131362061 = 2131362061;
public static int id2131362062 = 2131362062;
public static int id2131362063 = 2131362063;
public static int id2131362064 = 2131362064;
public static int id2131362065 = 2131362065;
public static int id2131362066 = 2131362066;
public static int id2131362067 = 2131362067;
public static int id2131362068 = 2131362068;
public static int id2131362069 = 2131362069;
public static int id2131362070 = 2131362070;
public static int id2131362071 = 2131362071;
public static int id2131362072 = 2131362072;
public static int id2131362073 = 2131362073;
public static int id2131362074 = 2131362074;
public static int id2131362075 = 2131362075;
public static int id2131362077 = 2131362077;
public static int id2131362078 = 2131362078;
public static int id2131362079 = 2131362079;
public static int id2131362080 = 2131362080;
public static int id2131362081 = 2131362081;
public static int id2131362082 = 2131362082;
public static int id2131362085 = 2131362085;
public static int id2131362086 = 2131362086;
public static int id2131362087 = 2131362087;
public static int id2131362088 = 2131362088;
public static int id2131362089 = 2131362089;
public static int id2131362091 = 2131362091;
public static int id2131362096 = 2131362096;
public static int id2131362097 = 2131362097;
public static int id2131362098 = 2131362098;
public static int id2131362101 = 2131362101;
/**
 * The spacing widens from here on, with several single entries separated by gaps of six or more.
 */
public static int id2131362109 = 2131362109;
public static int id2131362125 = 2131362125;
public static int id2131362132 = 2131362132;
public static int id2131362140 = 2131362140;
public static int id2131362146 = 2131362146;
public static int id2131362147 = 2131362147;
public static int id2131362149 = 2131362149;
public static int id2131362150 = 2131362150;
public static int id2131362151 = 2131362151;
public static int id2131362152 = 2131362152;
public static int id2131362153 = 2131362153;
public static int id2131362162 = 2131362162;
public static int id2131362163 = 2131362163;
public static int id2131362164 = 2131362164;
public static int id2131362165 = 2131362165;
public static int id2131362166 = 2131362166;
public static int id2131362167 = 2131362167;
public static int id2131362168 = 2131362168;
public static int id2131362169 = 2131362169;
public static int id2131362173 = 2131362173;
public static int id2131362174 = 2131362174;
public static int id2131362175 = 2131362175;
public static int id2131362176 = 2131362176;
public static int id2131362177 = 2131362177;
public static int id2131362178 = 2131362178;
public static int id2131362179 = 2131362179;
public static int id2131362181 = 2131362181;
public static int id2131362182 = 2131362182;
public static int id2131362183 = 2131362183;
public static int id2131362184 = 2131362184;
public static int id2131362185 = 2131362185;
public static int id2131362186 = 2131362186;
public static int id2131362188 = 2131362188;
public static int id2131362189 = 2131362189;
public static int id2131362190 = 2131362190;
public static int id2131362191 = 2131362191;
public static int id2131362192 = 2131362192;
public static int id2131362193 = 2131362193;
public static int id2131362194 = 2131362194;
public static int id2131362195 = 2131362195;
/**
 * There is a gap from 2131362195 to 2131362210. No field exists in between.
 */
public static int id2131362210 = 2131362210;
public static int id2131362211 = 2131362211;
public static int id2131362212 = 2131362212;
public static int id2131362213 = 2131362213;
public static int id2131362214 = 2131362214;
public static int id2131362215 = 2131362215;
public static int id2131362216 = 2131362216;
public static int id2131362217 = 2131362217;
public static int id2131362218 = 2131362218;
public static int id2131362219 = 2131362219;
public static int id2131362220 = 2131362220;
public static int id2131362222 = 2131362222;
public static int id2131362223 = 2131362223;
public static int id2131362226 = 2131362226;
public static int id2131362227 = 2131362227;
public static int id2131362228 = 2131362228;
public static int id2131362231 = 2131362231;
public static int id2131362232 = 2131362232;
public static int id2131362234 = 2131362234;
public static int id2131362239 = 2131362239;
public static int id2131362240 = 2131362240;
public static int id2131362241 = 2131362241;
public static int id2131362242 = 2131362242;
public static int id2131362243 = 2131362243;
public static int id2131362244 = 2131362244;
public static int id2131362252 = 2131362252;
public static int id2131362259 = 2131362259;
public static int id2131362260 = 2131362260;
public static int id2131362261 = 2131362261;
public static int id2131362262 = 2131362262;
public static int id2131362263 = 2131362263;
public static int id2131362264 = 2131362264;
public static int id2131362265 = 2131362265;
public static int id2131362266 = 2131362266;
public static int id2131362273 = 2131362273;
public static int id2131362274 = 2131362274;
public static int id2131362275 = 2131362275;
public static int id2131362276 = 2131362276;
public static int id2131362277 = 2131362277;
public static int id2131362278 = 2131362278;
public static int id2131362281 = 2131362281;
public static int id2131362283 = 2131362283;
public static int id2131362284 = 2131362284;
public static int id2131362285 = 2131362285;
public static int id2131362286 = 2131362286;
public static int id2131362287 = 2131362287;
public static int id2131362288 = 2131362288;
public static int id2131362296 = 2131362296;
public static int id2131362297 = 2131362297;
public static int id2131362299 = 2131362299;
public static int id2131362300 = 2131362300;
public static int id2131362302 = 2131362302;
public static int id2131362306 = 2131362306;
public static int id2131362307 = 2131362307;
public static int id2131362309 = 2131362309;
public static int id2131362310 = 2131362310;
public static int id2131362311 = 2131362311;
public static int id2131362312 = 2131362312;
public static int id2131362313 = 2131362313;
public static int id2131362314 = 2131362314;
public static int id2131362316 = 2131362316;
public static int id2131362317 = 2131362317;
public static int id2131362318 = 2131362318;
public static int id2131362319 = 2131362319;
public static int id2131362320 = 2131362320;
public static int id2131362321 = 2131362321;
public static int id2131362322 = 2131362322;
public static int id2131362323 = 2131362323;
public static int id2131362324 = 2131362324;
public static int id2131362325 = 2131362325;
public static int id2131362327 = 2131362327;
public static int id2131362328 = 2131362328;
public static int id2131362329 = 2131362329;
public static int id2131362331 = 2131362331;
/**
 * The widest gap in this class falls here: 2131362331 to 2131362390, a difference of 59 with no
 * fields.
 */
public static int id2131362390 = 2131362390;
public static int id2131362391 = 2131362391;
public static int id2131362392 = 2131362392;
public static int id2131362393 = 2131362393;
public static int id2131362394 = 2131362394;
public static int id2131362395 = 2131362395;
public static int id2131362396 = 2131362396;
public static int id2131362397 = 2131362397;
public static int id2131362399 = 2131362399;
public static int id2131362400 = 2131362400;
public static int id2131362401 = 2131362401;
public static int id2131362402 = 2131362402;
public static int id2131362403 = 2131362403;
/**
 * There is a gap from 2131362403 to 2131362418.
 */
public static int id2131362418 = 2131362418;
public static int id2131362419 = 2131362419;
public static int id2131362420 = 2131362420;
public static int id2131362421 = 2131362421;
public static int id2131362422 = 2131362422;
public static int id2131362423 = 2131362423;
public static int id2131362424 = 2131362424;
public static int id2131362425 = 2131362425;
public static int id2131362426 = 2131362426;
public static int id2131362427 = 2131362427;
public static int id2131362428 = 2131362428;
public static int id2131362431 = 2131362431;
/**
 * There is a gap from 2131362431 to 2131362458.
 */
public static int id2131362458 = 2131362458;
public static int id2131362459 = 2131362459;
public static int id2131362463 = 2131362463;
public static int id2131362464 = 2131362464;
public static int id2131362465 = 2131362465;
public static int id2131362466 = 2131362466;
public static int id2131362467 = 2131362467;
public static int id2131362468 = 2131362468;
public static int id2131362470 = 2131362470;
public static int id2131362474 = 2131362474;
public static int id2131362475 = 2131362475;
public static int id2131362476 = 2131362476;
public static int id2131362477 = 2131362477;
public static int id2131362478 = 2131362478;
public static int id2131362479 = 2131362479;
public static int id2131362480 = 2131362480;
public static int id2131362482 = 2131362482;
public static int id2131362484 = 2131362484;
public static int id2131362486 = 2131362486;
public static int id2131362488 = 2131362488;
public static int id2131362489 = 2131362489;
public static int id2131362490 = 2131362490;
public static int id2131362491 = 2131362491;
public static int id2131362492 = 2131362492;
public static int id2131362493 = 2131362493;
public static int id2131362494 = 2131362494;
public static int id2131362495 = 2131362495;
public static int id2131362496 = 2131362496;
public static int id2131362497 = 2131362497;
public static int id2131362498 = 2131362498;
public static int id2131362499 = 2131362499;
public static int id2131362500 = 2131362500;
public static int id2131362501 = 2131362501;
public static int id2131362502 = 2131362502;
public static int id2131362503 = 2131362503;
public static int id2131362504 = 2131362504;
public static int id2131362507 = 2131362507;
public static int id2131362508 = 2131362508;
public static int id2131362509 = 2131362509;
public static int id2131362510 = 2131362510;
public static int id2131362511 = 2131362511;
public static int id2131362514 = 2131362514;
public static int id2131362515 = 2131362515;
public static int id2131362516 = 2131362516;
public static int id2131362519 = 2131362519;
public static int id2131362520 = 2131362520;
public static int id2131362521 = 2131362521;
public static int id2131362522 = 2131362522;
public static int id2131362523 = 2131362523;
public static int id2131362524 = 2131362524;
public static int id2131362525 = 2131362525;
public static int id2131362526 = 2131362526;
public static int id2131362527 = 2131362527;
public static int id2131362528 = 2131362528;
public static int id2131362529 = 2131362529;
public static int id2131362530 = 2131362530;
public static int id2131362531 = 2131362531;
public static int id2131362532 = 2131362532;
public static int id2131362533 = 2131362533;
public static int id2131362534 = 2131362534;
public static int id2131362535 = 2131362535;
public static int id2131362536 = 2131362536;
public static int id2131362537 = 2131362537;
public static int id2131362538 = 2131362538;
public static int id2131362539 = 2131362539;
public static int id2131362540 = 2131362540;
public static int id2131362542 = 2131362542;
public static int id2131362544 = 2131362544;
public static int id2131362545 = 2131362545;
public static int id2131362546 = 2131362546;
public static int id2131362547 = 2131362547;
public static int id2131362548 = 2131362548;
public static int id2131362554 = 2131362554;
public static int id2131362557 = 2131362557;
public static int id2131362558 = 2131362558;
public static int id2131362559 = 2131362559;
public static int id2131362560 = 2131362560;
public static int id2131362561 = 2131362561;
public static int id2131362562 = 2131362562;
/**
 * There is a jump from 2131362562 to 2131362583.
 */
public static int id2131362583 = 2131362583;
public static int id2131362587 = 2131362587;
public static int id2131362588 = 2131362588;
public static int id2131362589 = 2131362589;
public static int id2131362590 = 2131362590;
public static int id2131362591 = 2131362591;
public static int id2131362592 = 2131362592;
public static int id2131362593 = 2131362593;
public static int id2131362594 = 2131362594;
public static int id2131362595 = 2131362595;
public static int id2131362596 = 2131362596;
public static int id2131362597 = 2131362597;
public static int id2131362609 = 2131362609;
public static int id2131362610 = 2131362610;
public static int id2131362611 = 2131362611;
public static int id2131362614 = 2131362614;
/**
 * There is a gap from 2131362614 to 2131362634.
 */
public static int id2131362634 = 2131362634;
public static int id2131362635 = 2131362635;
public static int id2131362636 = 2131362636;
public static int id2131362637 = 2131362637;
public static int id2131362638 = 2131362638;
public static int id2131362639 = 2131362639;
public static int id2131362640 = 2131362640;
public static int id2131362641 = 2131362641;
public static int id2131362642 = 2131362642;
public static int id2131362643 = 2131362643;
public static int id2131362644 = 2131362644;
public static int id2131362645 = 2131362645;
public static int id2131362646 = 2131362646;
public static int id2131362647 = 2131362647;
public static int id2131362648 = 2131362648;
public static int id2131362649 = 2131362649;
public static int id2131362650 = 2131362650;
public static int id2131362651 = 2131362651;
public static int id2131362652 = 2131362652;
public static int id2131362653 = 2131362653;
public static int id2131362654 = 2131362654;
public static int id2131362655 = 2131362655;
public static int id2131362656 = 2131362656;
public static int id2131362657 = 2131362657;
public static int id2131362658 = 2131362658;
public static int id2131362659 = 2131362659;
public static int id2131362660 = 2131362660;
public static int id2131362661 = 2131362661;
public static int id2131362663 = 2131362663;
public static int id2131362664 = 2131362664;
public static int id2131362665 = 2131362665;
public static int id2131362666 = 2131362666;
public static int id2131362667 = 2131362667;
public static int id2131362668 = 2131362668;
public static int id2131362669 = 2131362669;
public static int id2131362670 = 2131362670;
/**
 * There is a gap from 2131362670 to 2131362684.
 */
public static int id2131362684 = 2131362684;
public static int id2131362685 = 2131362685;
public static int id2131362686 = 2131362686;
public static int id2131362687 = 2131362687;
public static int id2131362688 = 2131362688;
public static int id2131362689 = 2131362689;
public static int id2131362690 = 2131362690;
public static int id2131362691 = 2131362691;
public static int id2131362693 = 2131362693;
public static int id2131362694 = 2131362694;
public static int id2131362695 = 2131362695;
public static int id2131362697 = 2131362697;
public static int id2131362704 = 2131362704;
public static int id2131362705 = 2131362705;
public static int id2131362706 = 2131362706;
public static int id2131362707 = 2131362707;
public static int id2131362711 = 2131362711;
public static int id2131362712 = 2131362712;
public static int id2131362720 = 2131362720;
public static int id2131362726 = 2131362726;
/**
 * There is a gap from 2131362726 to 2131362743.
 */
public static int id2131362743 = 2131362743;
public static int id2131362744 = 2131362744;
public static int id2131362745 = 2131362745;
public static int id2131362746 = 2131362746;
public static int id2131362747 = 2131362747;
public static int id2131362748 = 2131362748;
public static int id2131362749 = 2131362749;
public static int id2131362750 = 2131362750;
public static int id2131362751 = 2131362751;
public static int id2131362752 = 2131362752;
public static int id2131362753 = 2131362753;
public static int id2131362754 = 2131362754;
public static int id2131362755 = 2131362755;
public static int id2131362756 = 2131362756;
public static int id2131362757 = 2131362757;
public static int id2131362758 = 2131362758;
public static int id2131362759 = 2131362759;
public static int id2131362760 = 2131362760;
public static int id2131362761 = 2131362761;
public static int id2131362762 = 2131362762;
public static int id2131362763 = 2131362763;
public static int id2131362764 = 2131362764;
public static int id2131362766 = 2131362766;
public static int id2131362767 = 2131362767;
public static int id2131362768 = 2131362768;
public static int id2131362769 = 2131362769;
public static int id2131362770 = 2131362770;
public static int id2131362771 = 2131362771;
public static int id2131362772 = 2131362772;
public static int id2131362773 = 2131362773;
public static int id2131362774 = 2131362774;
public static int id2131362775 = 2131362775;
public static int id2131362776 = 2131362776;
public static int id2131362777 = 2131362777;
public static int id2131362778 = 2131362778;
public static int id2131362779 = 2131362779;
public static int id2131362782 = 2131362782;
public static int id2131362783 = 2131362783;
public static int id2131362784 = 2131362784;
public static int id2131362785 = 2131362785;
public static int id2131362786 = 2131362786;
public static int id2131362787 = 2131362787;
public static int id2131362788 = 2131362788;
public static int id2131362789 = 2131362789;
public static int id2131362790 = 2131362790;
public static int id2131362791 = 2131362791;
public static int id2131362792 = 2131362792;
public static int id2131362793 = 2131362793;
public static int id2131362794 = 2131362794;
public static int id2131362795 = 2131362795;
public static int id2131362796 = 2131362796;
public static int id2131362797 = 2131362797;
public static int id2131362798 = 2131362798;
public static int id2131362799 = 2131362799;
public static int id2131362800 = 2131362800;
public static int id2131362801 = 2131362801;
public static int id2131362802 = 2131362802;
public static int id2131362803 = 2131362803;
public static int id2131362804 = 2131362804;
public static int id2131362805 = 2131362805;
public static int id2131362806 = 2131362806;
public static int id2131362807 = 2131362807;
public static int id2131362808 = 2131362808;
public static int id2131362809 = 2131362809;
public static int id2131362812 = 2131362812;
public static int id2131362813 = 2131362813;
public static int id2131362814 = 2131362814;
public static int id2131362815 = 2131362815;
public static int id2131362816 = 2131362816;
public static int id2131362817 = 2131362817;
public static int id2131362818 = 2131362818;
public static int id2131362819 = 2131362819;
public static int id2131362820 = 2131362820;
public static int id2131362821 = 2131362821;
public static int id2131362822 = 2131362822;
public static int id2131362823 = 2131362823;
public static int id2131362824 = 2131362824;
public static int id2131362825 = 2131362825;
public static int id2131362826 = 2131362826;
public static int id2131362827 = 2131362827;
public static int id2131362828 = 2131362828;
public static int id2131362829 = 2131362829;
public static int id2131362830 = 2131362830;
public static int id2131362831 = 2131362831;
public static int id2131362832 = 2131362832;
public static int id2131362833 = 2131362833;
public static int id2131362834 = 2131362834;
public static int id2131362835 = 2131362835;
public static int id2131362836 = 2131362836;
public static int id2131362837 = 2131362837;
public static int id2131362838 = 2131362838;
public static int id2131362839 = 2131362839;
public static int id2131362840 = 2131362840;
public static int id2131362841 = 2131362841;
public static int id2131362842 = 2131362842;
/**
 * 2131362843 through 2131362847 have no field.
 */
public static int id2131362848 = 2131362848;
public static int id2131362849 = 2131362849;
public static int id2131362850 = 2131362850;
public static int id2131362851 = 2131362851;
public static int id2131362852 = 2131362852;
public static int id2131362854 = 2131362854;
/**
 * There is a gap from 2131362854 to 2131362861.
 */
public static int id2131362861 = 2131362861;
public static int id2131362862 = 2131362862;
public static int id2131362863 = 2131362863;
public static int id2131362864 = 2131362864;
public static int id2131362865 = 2131362865;
public static int id2131362866 = 2131362866;
public static int id2131362867 = 2131362867;
public static int id2131362868 = 2131362868;
public static int id2131362869 = 2131362869;
public static int id2131362870 = 2131362870;
public static int id2131362871 = 2131362871;
public static int id2131362872 = 2131362872;
public static int id2131362873 = 2131362873;
public static int id2131362874 = 2131362874;
public static int id2131362875 = 2131362875;
public static int id2131362876 = 2131362876;
public static int id2131362877 = 2131362877;
public static int id2131362878 = 2131362878;
public static int id2131362879 = 2131362879;
public static int id2131362880 = 2131362880;
public static int id2131362881 = 2131362881;
public static int id2131362882 = 2131362882;
public static int id2131362883 = 2131362883;
public static int id2131362884 = 2131362884;
public static int id2131362885 = 2131362885;
public static int id2131362886 = 2131362886;
public static int id2131362887 = 2131362887;
public static int id2131362888 = 2131362888;
public static int id2131362890 = 2131362890;
public static int id2131362891 = 2131362891;
public static int id2131362892 = 2131362892;
public static int id2131362893 = 2131362893;
public static int id2131362894 = 2131362894;
public static int id2131362895 = 2131362895;
public static int id2131362896 = 2131362896;
public static int id2131362897 = 2131362897;
public static int id2131362898 = 2131362898;
public static int id2131362899 = 2131362899;
public static int id2131362900 = 2131362900;
public static int id2131362901 = 2131362901;
public static int id2131362902 = 2131362902;
public static int id2131362903 = 2131362903;
public static int id2131362904 = 2131362904;
public static int id2131362905 = 2131362905;
public static int id2131362907 = 2131362907;
/**
 * This is the largest value in the class. A new entry added after it must be greater to keep the
 * ascending order.
 */
public static int id2131362908 = 2131362908;
    public static int toolbar = R.id.toolbar;
}
