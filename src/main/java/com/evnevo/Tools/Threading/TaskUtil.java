package com.evnevo.Tools.Threading;

import java.util.Vector;

public class TaskUtil {
	/**
	 * Deals the tasks out to intPipes groups in turn; a group that gets no task stays null.
	 */
	public static Vector[] distributeTask(Vector tasks, int intPipes) {
		Vector[] groups = new Vector[intPipes];
		for (int i = 0; i < tasks.size(); i++) {
			// Round robin by index: 5 tasks over 2 pipes give group 0 tasks 0, 2, 4 and group 1
			// tasks 1, 3. With more pipes than tasks, the extra groups stay null.
			int intPipe = i % intPipes;
			if (groups[intPipe] == null) groups[intPipe] = new Vector();
			groups[intPipe].add(tasks.get(i));
		}
		return groups;
	}
}
