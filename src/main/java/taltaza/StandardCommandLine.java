package taltaza;

import java.io.File;

public abstract class StandardCommandLine implements FileSubscriber {
	
    public void launch(String[] args) throws Exception {
        Class<? extends StandardCommandLine> subtype = getClass();
        //Returns the package of this class.
        String packageName = subtype.getPackage() == null? "": subtype.getPackage().getName() + ".";
        String classname = packageName  + subtype.getSimpleName();
        if (args.length == 0)
        {
            System.out.println("syntax error: ");
            System.out.printf("java %s <fileName>", classname);
            System.out.println();
            System.out.println("----- or ----------------------------------------");
            System.out.printf("java %s <%s.properties>", classname, subtype.getSimpleName());
            System.exit(1);
        }
        // More than one argument, or an argument naming a properties file, hands control to
        // Taltaza.main. A single plain argument is read directly as one file.
        if (args.length > 1 || args[0].contains(".properties"))
            Taltaza.main(args);
        else
        {
            // The queue event hooks bracket the single read. If read throws, endOfQueueEvent is
            // not called.
            if (this instanceof QueueEvents)
                ((QueueEvents) this).startOfQueueEvent();
            read(new File(args[0]));
            if (this instanceof QueueEvents)
                ((QueueEvents) this).endOfQueueEvent();
        }
    }
	
}
