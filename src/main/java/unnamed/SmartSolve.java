package unnamed;

/** 智能魔方正在进行的还原。 */
public interface SmartSolve {
    String getLabel();
}
