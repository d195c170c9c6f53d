package logreader;

/**
 * Receives every raw log line, unfiltered.
 */
public interface LogFileReaderListener
{
	//fileName is the name of the log file the line came from
	//line is one line from the logs
	public void parse(String fileName,String line);
}
