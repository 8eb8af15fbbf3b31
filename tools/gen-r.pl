#!/usr/bin/perl
# Writes R.java for each library package the way AGP does: the library's own symbol list (its AAR R.txt)
# with the final values from the app-wide symbol table that aapt wrote (R.txt, --output-text-symbols).
# usage: gen-r.pl <app R.txt> <out dir> <package>=<R.txt or "-" for all symbols>[!type,type (left out)]...
use strict; use warnings; use File::Path qw(make_path);
my ($app, $out, @libs) = @ARGV;
my (%val, %arr, @all);
open my $h, '<', $app or die "$app: $!";
while (<$h>) { chomp; push @all, $_;
  if (/^int\[\] styleable (\S+) \{(.*)\}/) { $arr{$1} = $2 } elsif (/^int (\S+) (\S+) (\S+)/) { $val{"$1 $2"} = $3 } }
close $h;
my %bypkg;   # package -> { "type" -> { name -> line } }
my %skip;    # "package type" -> 1
for my $spec (@libs) {
  my ($pkg, $file) = split /=/, $spec, 2;
  ($file, my $sk) = split /!/, $file, 2;
  $skip{"$pkg $_"} = 1 for split /,/, ($sk // '');
  my @lines = $file eq '-' ? @all : do { open my $f, '<', $file or die "$file: $!"; map { chomp; $_ } <$f> };
  for (@lines) {
    if (/^int\[\] styleable (\S+) /) { $bypkg{$pkg}{styleable}{$1} = [ 'int[]', $arr{$1} ] }
    elsif (/^int (\S+) (\S+) /) { $bypkg{$pkg}{$1}{$2} = [ 'int', $val{"$1 $2"} ] }
  }
}
my $missing = 0;
my %split = map { (split / /)[0] => 1 } keys %skip;   # packages whose sources commit part of R
for my $pkg (sort keys %bypkg) {
  (my $rel = $pkg) =~ s{\.}{/}g; my $dir = "$out/$rel"; make_path($dir);
  my $o;
  unless ($split{$pkg}) { open $o, '>', "$dir/R.java" or die; print $o "package $pkg;\n\npublic final class R {\n  private R() {}\n" }
  for my $type (sort keys %{ $bypkg{$pkg} }) {
    next if $skip{"$pkg $type"};
    if ($split{$pkg}) {   # a top-level class R$type beside the committed ones (same binary name)
      open $o, '>', "$dir/R\$$type.java" or die; print $o "package $pkg;\n\npublic final class R\$$type {\n    private R\$$type() {}\n";
    } else { print $o "  public static final class $type {\n    private $type() {}\n" }
    for my $name (sort keys %{ $bypkg{$pkg}{$type} }) {
      my ($kind, $v) = @{ $bypkg{$pkg}{$type}{$name} };
      if (!defined $v) { $missing++; next }
      print $o $kind eq 'int' ? "    public static final int $name = $v;\n" : "    public static final int[] $name = {$v};\n";
    }
    print $o "  }\n";
    close $o if $split{$pkg};
  }
  unless ($split{$pkg}) { print $o "}\n"; close $o }
}
print STDERR "gen-r: ", scalar(keys %bypkg), " R classes", ($missing ? ", $missing library symbols not in the app table (skipped)" : ""), "\n";
