package b.a.a;

/**
 * 可转为 JSON 文本的数据项
 */
public interface b_2 {
    String toJson();
}
