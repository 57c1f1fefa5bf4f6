package com.sysalio.connected.social.util;

/**
 * Define the interface of filter
 * 
 * @param <T>
 */
public interface IConditionFilter<T> {
	/**
	 * Returns true when filterObj satisfies this filter's condition.
	 */
	public boolean filterCondition(T filterObj);
}
