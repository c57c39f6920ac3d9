/*
 * Groups string constants, such as from and to keys and source tags, as interface fields that any
 * caller can reference.
 */
package app.intent;

public interface SourceExtras {
  	String LAUNCHER_91 ="91launcher";
	String NOTIFY = "notify";
	String FROM = "from";
	String TO = "to";
	String CPU_COOLING ="cpu_cooling";
	String WECHAT = "wechat";
	String FROM_PC_CLEAN ="from_pc_clean";
}
