/*
 * Restarts the application by launching a startup script as a new process and then exiting the
 * current JVM. genCommand chooses the script: a default name by OS when none is set, and on
 * Windows only, the working directory as the default folder. On success restart calls System.exit
 * and never returns normally.
 */
package renralio.core;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 系统控制操作, 如重新启动应用。
 */
public class SysControl 
 {
	static Log log = LogFactory.getLog(SysControl.class);

	public String restartFilePath = null;

	public String restartFileName = null;
	
	/**
	 * 执行启动脚本启动新进程, 然后结束当前进程。
	 * @throws InterruptedException 
	 */
	public int restart() throws InterruptedException {
		try {
			//启动新进程(重新启动) 然后kill本身(当前进程)
			log.info("系统开始重启....");
			String cmd = genCommand();
			if (cmd == null){
				log.info("启动文件找不到");
				return 0;
			}
			Runtime r = Runtime.getRuntime();
			log.info("Command:" + cmd);
			// A command starting with "sh " is split so sh gets the script path as one argument,
			// so "sh /opt/app/startup.sh" runs ["sh", "/opt/app/startup.sh"]. Windows commands run
			// as a single token, and the new process is not waited on.
			r.exec(cmd.startsWith("sh ") ? new String[] { "sh", cmd.substring(3) } : new String[] { cmd });

			log.info("老应用结束进程....");
			// Exits right after starting the new process; an IOException from exec skips the exit
			// and returns 0.
			System.exit(0);
		} catch (IOException e) {
			log.error(e);
		}
		return 0;
	}

	public String getOS() {
		String osName = System.getProperty("os.name");
		return osName.toLowerCase();
	}

	/**
	 * Defaults are written into the fields, so they stay set for later calls. On non-Windows
	 * systems with no restartFilePath, new File(null, name) resolves the name against the working
	 * directory. Returns null, after logging the absolute path, when the file does not exist.
	 */
	public String genCommand() {
		StringBuffer command = new StringBuffer("");
		
		boolean iswindows = getOS().startsWith("windows");

		// default filename and var
		if (restartFileName == null) {
			if (iswindows)
				restartFileName = "startup.bat";
			else
				restartFileName = "startup.sh";
		}

		// default restartFilePath
		if (restartFilePath == null)
			if (iswindows)
				restartFilePath = System.getProperty("user.dir");

		File file = new File(restartFilePath, restartFileName);
		if (!file.exists()) {
			log.info(file.getAbsoluteFile());
			return null;
		}
		if (!iswindows)
			command.append("sh ");
		command.append(file.getAbsoluteFile());
		return command.toString();
	}

	public String getRestartFileName() {
		return restartFileName;
	}

	public void setRestartFileName(String restartFileName) {
		this.restartFileName = restartFileName;
	}

	public String getRestartFilePath() {
		return restartFilePath;
	}

	public void setRestartFilePath(String restartFilePath) {
		this.restartFilePath = restartFilePath;
	}
}
