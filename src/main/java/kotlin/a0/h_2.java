package kotlin.a0;

/**
 * Each method passes its arguments unchanged to the same-named static method of j_2 and returns
 * that result.
 */
public final class h_2 extends j_2 {
	public static int b(int value1,int value2){
		return j_2.b(value1,value2);
	}
	public  static long c(long value1,long value2){
		return j_2.c(value1,value2);
	}

	public  static int d(int value1,int value2){
		return j_2.d(value1,value2);
	}

	public static long e(long value1,long value2){
		return j_2.e(value1,value2);
	}
	public static int f(int value1,int value2,int value3){
		return j_2.f(value1,value2,value3);
	}

	/**
	 * The parameter order is start, then enInclusive, as in j_2.g and j_2.j.
	 */
	public static e_2 g(int start ,int enInclusive){
		return j_2.g(start,enInclusive);
	}



	public static int h(g_2 range,kotlin.z.c random){
		return j_2.h(range,random);
	}



	public static e_2 i(e_2 range,int i){
		return j_2.i(range,i);
	}

	public static g_2 j(int start,int enInclusive){
		return j_2.j(start,enInclusive);
	}

}
