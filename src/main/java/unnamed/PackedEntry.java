package unnamed;

/** 包内的一个条目：title, name, data 三个字段，由调用方决定如何解释。 */
public final class PackedEntry {
  /** 类型标签 */
  public String title;

  /** 实体名称 */
  public String name;

  /** 原始字节数组 */
  public byte[] data;

  /** 是否已加载 */
  public boolean loaded;

  /**
   * 从字节数组构造
   *
   * @param blrData 完整字节数组
   */
  public PackedEntry(byte[] blrData) {
    // Layout is title string, name string, 4-byte length, then that many bytes.
    RecordReader reader = new RecordReader(blrData);

    // 自描述头
    this.title = reader.readString();
    this.name = reader.readString();

    // 实体数据
    int dataLen = reader.readInt(4);
    // The array is sized exactly from the length prefix. A length of 0 gives an empty array.
    this.data = new byte[dataLen];
    reader.readBytes(0, dataLen, this.data);
  }

  /**
   * Leaves every field null or false for the caller to fill.
   */
  public PackedEntry() {}
}
