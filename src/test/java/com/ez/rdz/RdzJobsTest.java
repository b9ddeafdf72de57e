package com.ez.rdz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.internal.rdz.Host;
import com.ez.internal.rdz.IHook;
import com.ez.internal.utils.ServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs each job as the hosts start it: AD's calls to the hook from a job, RDz's action on a selection; the dialogs that
 * come up are recorded ("title: message") and closed.
 */
class RdzJobsTest
{
	/**
	 * Prefix of the project paths that AD passes for library members; each doubled backslash is a
	 * Java escape, so the path holds single backslashes.
	 */
	private static final String MEMBERS = "DEMO\\Mainframe Library Members\\";
	/**
	 * The timer adds entries only while waitForWork dispatches events on this thread, so the list
	 * is complete once run returns.
	 */
	private static final List<String> dialogs = new ArrayList<>();
	/**
	 * Receives everything printed, because System.out is replaced with a stream over it; run
	 * resets it so each call returns only its own output.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static Display display;

	@BeforeAll
	static void openWorkbench()
	{
		// Must come before any command, so the systems file and the database URL point at the demo
		// data when jobs read them.
		Host.defaults();
		// Autoflush makes each println reach the buffer before run reads it.
		System.setOut(new PrintStream(out, true));
		display = new Display();
		// The one shell the timer spares; any other shell counts as a dialog.
		Shell window = new Shell(display);
		window.open();
		display.timerExec(20, new Runnable()
		{
			@Override
			public void run()
			{
				for (Shell shell : display.getShells())
				{
					if (shell != window)
					{
						// Recorded as title, colon, then each non-empty label with a leading
						// space, giving for example "System not found: The project database knows
						// ...".
						dialogs.add(shell.getText() + ":" + labels(shell));
						shell.close();
					}
				}
				// timerExec runs the runnable once, so it schedules itself again to keep watching.
				display.timerExec(20, this);
			}
		});
	}

	/**
	 * Walks the control tree depth first and joins the text of every non-empty Label, each with a
	 * leading space; other controls add only their children's labels.
	 */
	private static String labels(Control control)
	{
		String text = control instanceof Label && !((Label) control).getText().isEmpty() ? " " + ((Label) control).getText() : "";
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				text += labels(child);
		return text;
	}

	/**
	 * Clears the captured output, runs the command, then blocks until no job is left and no UI
	 * event is waiting, so the result holds all that the command printed.
	 */
	private static String run(String... command) throws InterruptedException
	{
		out.reset();
		Host.run(command);
		Host.waitForWork(display);
		return out.toString();
	}

	@BeforeEach
	void clearDialogs()
	{
		// Keeps dialogs recorded by one test out of the next.
		dialogs.clear();
	}

	@Test
	void openRDZEditorBrowsesTheMemberAtTheLine() throws Exception
	{
		String editor = run("open", "DEMO", MEMBERS + "PRODSYS\\COBOL\\DEMO.COBOL\\PAYROLL", "12");

		// Opening at a line first browses the member read-only and then moves to the line, so two
		// editor lines are printed in that order.
		assertEquals("Editor: ZOS1 DEMO.COBOL(PAYROLL), read-only\nEditor: ZOS1 DEMO.COBOL(PAYROLL), at line 12\n", editor);
		assertEquals(List.of(), dialogs);
	}

	@Test
	void getFileContentReadsPlainAndChangeManMembers() throws Exception
	{
		// Covers a member of a plain library and members reached through ChangeMan packages and
		// baselines; each check looks only for the program id in the content.
		assertTrue(run("content", "DEMO", MEMBERS + "TESTSYS\\COBOL\\TEST.COBOL\\TESTRUN").contains("PROGRAM-ID. TESTRUN."));
		assertTrue(run("content", "DEMO", MEMBERS + "PRODSYS\\ChangeMan\\Packages\\PAY000042\\COB\\PAYFIX").contains("PROGRAM-ID. PAYFIX."));
		assertTrue(run("content", "DEMO", MEMBERS + "PRODSYS\\ChangeMan\\Baseline\\PAY\\PROD.COBOL\\COB\\PAYCALC").contains("PROGRAM-ID. PAYCALC."));
	}

	@Test
	void isValidRdzPathTakesOnlyPlainLibraryMembers()
	{
		// The hook is called directly here, not from a job, so no waiting is needed.
		IHook hook = ServiceUtils.getService(IHook.class);

		assertTrue(hook.isValidRdzPath(MEMBERS + "PRODSYS\\COBOL\\DEMO.COBOL\\PAYROLL"));
		assertFalse(hook.isValidRdzPath(MEMBERS + "PRODSYS\\Endevor\\STAGE1\\COB\\PAYROLL"));
		assertFalse(hook.isValidRdzPath(MEMBERS + "PRODSYS\\Natural\\LIB\\PAYROLL"));
		assertFalse(hook.isValidRdzPath("DEMO\\Programs\\PAYROLL"));
		// A null path gives false rather than an exception.
		assertFalse(hook.isValidRdzPath(null));
	}

	@Test
	void analysisListsTheSelectedResources() throws Exception
	{
		// Members are written as DATASET(MEMBER); Host splits them on the parentheses before
		// looking them up on ZOS1.
		run("analyse", "ZOS1", "DEMO.COBOL(PAYROLL)", "DEMO.COBOL", "DEMO.EMPLOYEE.DATA");
		// A run with no resources gives the dialog that asks for a selection.
		run("analyse", "ZOS1");

		assertEquals(List.of("Mainframe analysis: 127.0.0.11 DEMO.COBOL(PAYROLL)\n127.0.0.11 DEMO.COBOL Partitioned data set\n"
				+ "127.0.0.11 DEMO.EMPLOYEE.DATA Sequential data set\n",
				"Mainframe analysis result: Select the data sets or members to analyse."), dialogs);
	}

	@Test
	void openRDZEditorReportsWhatItCannotFind() throws Exception
	{
		run("open", "DEMO", MEMBERS + "NOSYS\\COBOL\\DEMO.COBOL\\PAYROLL");
		run("open", "DEMO", MEMBERS + "PRODSYS\\COBOL\\DEMO.COBOL\\NOSUCH");
		// Points the registry at another systems file for the last open only, which ends in the
		// no-system dialog.
		System.setProperty("rdz.systems", "stubs/demo/none.properties");
		try
		{
			run("open", "DEMO", MEMBERS + "PRODSYS\\COBOL\\DEMO.COBOL\\PAYROLL");
		}
		finally
		{
			System.clearProperty("rdz.systems");
			// clearProperty leaves rdz.systems unset, so the demo defaults are set again for the
			// tests that follow.
			Host.defaults();
		}

		// One dialog per failed open, in the order of the runs: unknown system, missing member, no
		// system defined.
		assertEquals(List.of("System not found: The project database knows no IP address for the system NOSYS.",
				"Resource not found: The resource DEMO.COBOL (NOSUCH) was not found on the system 127.0.0.11.",
				"No system defined: No z/OS system is defined. Define the connection to the system, then try again."), dialogs);
	}
}
