package icecream.app;

@MyBean
public class ImportedBean {
}
