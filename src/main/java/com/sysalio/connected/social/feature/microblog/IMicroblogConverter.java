/*
 * Declares one conversion from a source object of type T into a Microblog.
 */
package com.sysalio.connected.social.feature.microblog;

public interface IMicroblogConverter<T> {
	public Microblog convert2Microblog(T t);

}
