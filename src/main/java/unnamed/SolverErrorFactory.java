/*
 * Turns a solver error code into a Chinese message for display. Each listed code maps to a fixed
 * sentence, and any other code gets a generic message that quotes the code and, when given, the
 * trimmed detail text. The class holds no state and is used through its static method.
 */
package unnamed;

public abstract class SolverErrorFactory {
	
	public static String getErrorMessage(int error, String detail) {
		switch (error) {
			case 1:
				return "无法识别的求解选项。";
			case 2:
				return "求解参数过多。";
			case 3:
				return "找不到搜索表文件，请先完成数据表释放。";
			case 4:
				return "缺少右括号 )。";
			case 5:
				return "需要底层转动数值。";
			case 6:
				return "缺少逗号 ,。";
			case 7:
				return "需要顶层转动数值。";
			case 8:
				return "缺少左括号 (。";
			case 9:
				return "位置串必须是 16 或 17 个字符。";
			case 10:
				return "位置串包含无法识别的字符（应为 A-H、1-8、U-Z、- 或 /）。";
			case 11:
				return "中层只能使用 -（正方体）或 /（风筝形）。";
			case 12:
				return "当前位置被角块挡住，无法转动。";
			case 13:
				return "输入既不是位置串，也不是转动序列。";
			case 14:
				return "出现了意外的左括号 (。";
			case 15:
				return "需要数字。";
			case 16:
				return "需要转动符号 /。";
			case 17:
				return "同一块在位置串中出现了多次，或角/棱数量不合法。";
			case 18:
				return "「保持正方体」与「2-Gen」不能同时使用。";
			case 19:
				return "当前约束下无解（检查图案、2-Gen 或正方体限制）。";
			case 20:
				return "求解已取消。";
			case 21:
				return "搜索表损坏或版本不匹配，请重新释放数据表。";
			case 22:
				return "内存不足，无法加载 72 MB 搜索表。";
			case 23:
				return "求解器内部错误。";
			case 99:
				return "本地求解库加载失败。";
			default:
				// detail is used only for unlisted codes, and only when it is not blank after
				// trim; code 42 with " timeout " gives 求解失败（代码 42）：timeout.
				if (detail != null && detail.trim().length() > 0) {
					return "求解失败（代码 " + error + "）：" + detail.trim();
				}
				return "求解失败（代码 " + error + "）。";
		}
	}

}
