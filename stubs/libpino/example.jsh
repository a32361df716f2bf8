// The README's example: Pino over the libpino stand-in (run with jshell, see README).
var pino = com.beltetix.sampleplayer.Pino.GetInstance();
pino.setServer("as1");
pino.setUserID("user1");
pino.setChannel("c1");
pino.setChannel(null);
System.out.println(pino.getPath(null));
/exit
