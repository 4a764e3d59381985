package kotlin.c0;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.q;
import kotlin.w.c.p;

/**
 * These are static forwarders with the same arguments. b calls j_2, c and e call l_2, and the rest
 * call n_2.
 */
public final class i_2 extends n_2 {

	public static <T> f_2<T> b(p<? super h_2<? super T>,? super kotlin.u.d<? super q>,? extends Object> block){
		return j_2.b(block);
	}

	public static <T> f_2<T> c(Iterator<? extends T>  iterator){
		return l_2.c(iterator);
	}
	public static <T> f_2<T> e(T seed,kotlin.w.c.l_2<? super T,? extends T> nextFunction){
		return l_2.e(seed,nextFunction);
	}
	public static <T> Iterable<T> f(f_2<? extends T> sequence){
		return n_2.f(sequence);
	}

	public static <T> f_2<T> g(f_2<? extends T> sequence,int count){
		return n_2.g(sequence,count);
	}
	/**
	 * Declares IOException but adds no handling. mask and marker are passed through unchanged to
	 * n_2.j.
	 */
	public static String  j(f_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.w.c.l_2 transform, int mask, Object marker) throws IOException {
		return n_2.j(sequence,separator,prefix,postfix,limit,truncated,transform,mask,marker);
	}
	public static <T,R>f_2<R> k(f_2<? extends T> sequence,kotlin.w.c.l_2<? super T,? extends R> transform){
		return n_2.k(sequence,transform);
	}
	public static <T> List<T> m(f_2<? extends T> sequence){
		return n_2.m(sequence);
	}
}
