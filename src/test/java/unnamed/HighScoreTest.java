package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.tt.j2me.helper.framework.HighScoreScreen;
import com.tt.j2me.helper.framework.RecordStoreHelper;

/**
 * The high-score table and name entry, on record stores kept in files under a new home folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest
{
	private static final File HOME = new File("target/home-" + System.currentTimeMillis()).getAbsoluteFile();

	private static final String BLANK = "|";

	@BeforeClass
	public static void fileRecordStores() throws Exception
	{
		System.setProperty("user.home", HOME.getPath());
		Phone.start("--rms", "file");
	}

	/** Paints the table and gives its rows as "name|score". */
	private static List<String> table() throws InterruptedException
	{
		Phone.frame();
		List<String> rows = new ArrayList<String>();
		for (int row = 1; row <= 5; row++)
		{
			String name = null, score = null;
			for (Phone.Text text : Phone.texts)
			{
				if (text.y == row * 50)
				{
					name = text.x == 40 ? text.text : name;
					score = text.x == 160 ? text.text : score;
				}
			}
			rows.add(name + "|" + score);
		}
		return rows;
	}

	/** Plays a game to the score, pauses and quits into name entry. */
	private static void enterNameAfter(int... aims) throws Exception
	{
		Phone.newGame();
		Phone.shoot();
		if (aims.length > 0)
		{
			Phone.shoot(aims);
		}
		Phone.key(Phone.RIGHT_SOFT);
		Phone.choose("Quit");
		assertNotNull(Phone.shown("Please Enter Your name"));
	}

	/** Sends the keys at once and waits for the name to read as given. */
	private static void type(String name, int... keys) throws Exception
	{
		Phone.keys(keys);
		for (int wait = 0; wait < 400 && !name.equals(HighScoreScreen.name); wait++)
		{
			Thread.sleep(10);
		}
		assertEquals(name, HighScoreScreen.name);
	}

	/** Job 11: six records seeded in each store; the five shown rows are blank. */
	@Test
	public void t1_job11_seededTable() throws Exception
	{
		Phone.toMainMenu();
		final String[][] stores = new String[2][];
		Phone.run(new Runnable()
		{
			public void run()
			{
				RecordStoreHelper store = new RecordStoreHelper();
				store.open("ExtremeName");
				stores[0] = store.readAllRecords();
				store.close();
				store.open("ExtremeScore");
				stores[1] = store.readAllRecords();
				store.close();
			}
		});
		assertEquals(Arrays.asList("", "", "", "", "", ""), Arrays.asList(stores[0]));
		assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0"), Arrays.asList(stores[1]));
		Phone.choose("High Scores");
		assertEquals(Arrays.asList(BLANK, BLANK, BLANK, BLANK, BLANK), table());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
	}

	/** Job 12: multi-tap letters, Clear, Save; the table shows the name with its score. */
	@Test
	public void t2_job12_nameEntry() throws Exception
	{
		enterNameAfter();
		type("T", Canvas.KEY_NUM8);
		// Pressed again at a person's pace, the key moves on to its next letter.
		Phone.key(Canvas.KEY_NUM8);
		Thread.sleep(500);
		type("TU", Canvas.KEY_NUM8);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals("T", HighScoreScreen.name);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(10, Phone.canvas.getScreenState());
		assertEquals("T|100", table().get(0));
	}

	/** Job 11: a second run of the emulator on the same files shows the same table. */
	@Test
	public void t3_job11_keptAfterRestart() throws Exception
	{
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), HighScoreTest.class.getName(), HOME.getPath())
				.redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(run.getInputStream()));
		List<String> rows = new ArrayList<String>();
		for (String line = output.readLine(); line != null; line = output.readLine())
		{
			if (line.startsWith("ROW "))
			{
				rows.add(line.substring(4));
			}
		}
		assertEquals(0, run.waitFor());
		assertEquals("T|100", rows.get(0));
	}

	/** The second run: prints the table's rows. */
	public static void main(String[] args) throws Exception
	{
		System.setProperty("user.home", args[0]);
		Phone.start("--rms", "file");
		Phone.startAtMenu();
		Phone.choose("High Scores");
		for (String row : table())
		{
			System.out.println("ROW " + row);
		}
		System.exit(0);
	}

	/** A key's letters cycle and wrap; a name holds eight letters at most. */
	@Test
	public void t4_multiTapCyclesAndStopsAtEight() throws Exception
	{
		enterNameAfter();
		type("A", Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		String name = "A";
		for (int letter = 0; letter < 7; letter++)
		{
			name += "D";
			type(name, Canvas.KEY_NUM3);
		}
		Phone.key(Canvas.KEY_NUM3);
		Thread.sleep(2500);
		assertEquals(8, HighScoreScreen.nameLength);
		assertEquals("ADDDDDDD", HighScoreScreen.name);
		Phone.key(Phone.LEFT_SOFT);
		assertTrue(table().contains("ADDDDDDD|100"));
	}

	/** An empty name is filed as "?????"; the scores sort down and the names move with them. */
	@Test
	public void t5_emptyNameAndSort() throws Exception
	{
		enterNameAfter(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		Phone.key(Phone.LEFT_SOFT);
		List<String> rows = table();
		assertEquals("?????|150", rows.get(0));
		assertTrue(rows.subList(1, 3).containsAll(Arrays.asList("T|100", "ADDDDDDD|100")));
		assertEquals(Arrays.asList(BLANK, BLANK), rows.subList(3, 5));
	}
}
