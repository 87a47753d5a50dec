/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: one shared pool for background work.
 */
package com.ab.task.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbThreadFactory {

	private static ExecutorService executorService;

	public static synchronized ExecutorService getExecutorService() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(5);
		}
		return executorService;
	}
}
